/*
 * Declares the roles of the saved-media list: the view refreshes, inserts rows and toggles select
 * mode; the presenter follows start, attach and detach, refreshes, deletes, clears and selects
 * all, and handles item clicks; the model loads the saved media, tracks the selection with its
 * count and total size, maps dates to header indexes and looks up rows by MD5.
 */
package galrivio.com.gameppapplication.contract;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import java.util.List;

public interface SavedContract {

    interface SavedViewContract {
        void refresh();

        void onItemInserted(int position);

        void showMediaList(List<MediaSectionEntity> data);

        void enterSelectMode();

        void exitSelectMode();

        void toggleSelectMode();
    }

    interface Presenter {
        void onStart();

        /**
         * Unlike MediaPreviewContract, attachView takes the view interface rather than a concrete
         * class, and the model has no persist or isNewDate.
         */
        void attachView(SavedViewContract view);

        void detachView();

        void refresh();

        void onClickDelete();

        void clearSelection();

        void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position);

        void selectAll(boolean checkAll);
    }

    interface SavedModelContract {
        void loadSavedMedia();

        void select(MediaEntity mediaEntity);

        void deselect(MediaEntity mediaEntity);

        void deleteSelected();

        void prependItem(MediaSectionEntity item);

        int getSelectedCount();

        long getSelectedSize();

        void clearSelection();

        void setItem(int position, MediaSectionEntity entity);

        boolean containsMd5(String md5);

        List<MediaSectionEntity> getItems();

        void setItems(List<MediaSectionEntity> items);

        MediaSectionEntity getItem(int position);

        void putHeaderPosition(String date, int position);

        int getHeaderPosition(String tag);
    }
}
