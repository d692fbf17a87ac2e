/*
 * Declares the roles of the list of media received from the PC, grouped under date headers. The
 * view refreshes the whole list or one row, toggles select mode and shows an empty message and
 * image; the presenter reloads, handles clicks, select-all and deletion. The model keeps the rows,
 * the selection with its count and total size, a map from date to header index, an MD5 lookup and
 * persistence of an entity.
 */
package galrivio.com.gameppapplication.contract;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import java.util.List;

public interface MediaPreviewContract {

    interface MediaPreviewView {
        void refresh();

        void onItemInserted(int position);

        void onItemChanged(int position);

        void refreshItem(int position, MediaSectionEntity mediaSectionEntity);

        void showMediaList(List<MediaSectionEntity> data);

        void enterSelectMode();

        void exitSelectMode();

        void toggleSelectMode();

        void setEmptyMessage(String message);

        void setEmptyImage(int resId);
    }

    interface MediaPreviewPresenterContract {
        void register();

        void unregister();

        void reload();

        void selectAll(boolean checkAll);

        void clearSelection();

        void onClickDelete();

        void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position);
    }

    interface MediaPreviewModelContract {
        void select(MediaEntity mediaEntity);

        void deselect(MediaEntity mediaEntity);

        void deleteSelected();

        void prependItem(MediaSectionEntity item);

        /**
         * Declared together with putHeaderPosition and getHeaderPosition, which map a date string
         * to a list index.
         */
        boolean isNewDate(String date);

        void setItem(int position, MediaSectionEntity entity);

        boolean containsMd5(String md5);

        List<MediaSectionEntity> getItems();

        void setItems(List<MediaSectionEntity> items);

        int getSelectedCount();

        /**
         * Returns long while one MediaEntity.mFileSize is an int, so the total can exceed what a
         * single size holds.
         */
        long getSelectedSize();

        void clearSelection();

        MediaSectionEntity getItem(int position);

        void putHeaderPosition(String date, int position);

        int getHeaderPosition(String tag);

        void persist(MediaEntity entity);
    }
}
