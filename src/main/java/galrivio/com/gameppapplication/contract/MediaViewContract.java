/*
 * Declares the roles of the media viewer: the view shows or hides controls and a share panel, sets
 * page text and shows an edit or save button; the presenter opens a list at a position, follows
 * start and stop, and deletes, saves, edits or shares the current item; the model holds the list,
 * the current position and the saved and deleted items.
 */
package galrivio.com.gameppapplication.contract;

import galrivio.com.gameppapplication.activity.MediaViewActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;

import java.util.List;

public interface MediaViewContract {

    interface MediaView {
        void showControls();

        void hideControls();

        void showSharePanel();

        /**
         * Unlike showSharePanel, hiding takes a duration as a long.
         */
        void hideSharePanel(long duration);

        void setPageText(String text);

        void showEditButton();

        void showSaveButton();
    }

    interface MediaViewPresenterContract {
        /**
         * Takes the whole list and a start index; the model keeps that index through
         * setCurrentPosition.
         */
        void openViewer(List<MediaEntity> list, int position);

        void attachView(MediaViewActivity view);

        void onStart();

        void detachView();

        void onStop();

        void deleteCurrent();

        void saveToAlbum();

        void editCurrent();

        void shareToWeChat();

        void shareToWeChatCircle();

        void shareToQQ();

        void shareToQZone();

        void registerWeChat();
    }

    interface MediaViewModelContract {
        List<MediaEntity> getMediaList();

        void setMediaList(List<MediaEntity> mediaList);

        String saveToStore();

        List<MediaEntity> getSavedMediaList();

        void deleteMedia();

        boolean isSaved();

        boolean isDeleted();

        List<MediaEntity> getDeletedMediaList();

        MediaEntity getCurrentMedia();

        void setCurrentPosition(int currentPosition);

        int getCurrentPosition();

        int getMediaType();
    }
}
