/*
 * Backs a single-media viewer that pages through mediaList; setCurrentPosition picks the current
 * entity that the other calls act on. saveToStore moves the current file into the saved image or
 * video folder, records it in the saved-media table and drops it from the media-entity table.
 * deleteMedia removes the current item from the list and from the table that matches the source
 * page, then deletes its files. Saved and deleted entities are collected so that isSaved,
 * isDeleted and the caller can tell what changed.
 */
package galrivio.com.gameppapplication.model;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.contract.MediaViewContract;
import galrivio.com.gameppapplication.fragment.PreviewFragment;
import galrivio.com.gameppapplication.greendao.MediaEntityDao;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;
import galrivio.com.gameppapplication.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaView Model
 */
public class MediaViewModel implements MediaViewContract.MediaViewModelContract {
    private static final String TAG = "MediaViewModel";

    /**
     * Compared with PreviewFragment.PAGE_TYPE in deleteMedia to choose which table the current
     * item is deleted from.
     */
    private int source;
    private int currentPosition;
    private List<MediaEntity> savedMediaList;
    private List<MediaEntity> mediaList = new ArrayList<>();
    private List<MediaEntity> deletedMedia = new ArrayList<>();
    private MediaEntity currentMedia;

    public MediaViewModel(int source) {
        this.savedMediaList = new ArrayList<>();
        this.source = source;
    }

    @Override
    public List<MediaEntity> getMediaList() {
        return mediaList;
    }

    @Override
    public void setMediaList(List<MediaEntity> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public String saveToStore() {
        // An mType of 2 selects the saved-video folder and any other value the saved-image folder;
        // the file name is appended to that folder path.
        final String path = (currentMedia.mType == 2 ? FileUtils.getSavedVideoDir()
                : FileUtils.getSavedImageDir())
                + currentMedia.mFileName;
        // Everything below runs only if the rename succeeds. mStorePath is updated before
        // SavedMedia is built, so the saved row records the new location.
        if (FileUtils.renameFile(currentMedia.mStorePath, path)) {
            savedMediaList.add(currentMedia);
            currentMedia.mStorePath = path;
            GamePPAPL.getDaoSession().getSavedMediaDao()
                    .insertOrReplace(new SavedMedia(currentMedia));

            //从媒体库中移除
            final MediaEntityDao entityDao =
                    GamePPAPL.getDaoSession().getMediaEntityDao();

            final MediaEntity tempEntity = entityDao.load(currentMedia.mMd5);
            if (tempEntity != null) {
                entityDao.delete(currentMedia);
            }

            return path;
        }
        // A failed rename leaves the entity, both tables and savedMediaList unchanged.
        return null;
    }


    @Override
    public List<MediaEntity> getSavedMediaList() {
        return savedMediaList;
    }

    @Override
    public void deleteMedia() {
        // currentMedia still refers to the removed entity until setCurrentPosition is called
        // again.
        mediaList.remove(currentPosition);
        deletedMedia.add(currentMedia);

        // The preview list deletes from the media-entity table; any other source deletes from the
        // saved-media table.
        if (source == PreviewFragment.PAGE_TYPE) {
            final MediaEntityDao entityDao =
                    GamePPAPL.getDaoSession().getMediaEntityDao();
            final MediaEntity tempEntity = entityDao.load(currentMedia.mMd5);
            if (tempEntity != null) {
                entityDao.delete(currentMedia);
            }
        } else {
            // Unlike the preview branch, this deletes the saved row without first checking that it
            // exists.
            GamePPAPL.getDaoSession().getSavedMediaDao().delete(new SavedMedia(currentMedia));
        }

        FileUtils.deleteFile(currentMedia.mStorePath);
        FileUtils.deleteFile(currentMedia.mThumbPath);
    }

    @Override
    public boolean isSaved() {
        // Uses the list's contains, so the result depends on MediaEntity's equals.
        return savedMediaList.contains(currentMedia);
    }

    @Override
    public boolean isDeleted() {
        return deletedMedia.contains(currentMedia);
    }

    @Override
    public List<MediaEntity> getDeletedMediaList() {
        return deletedMedia;
    }

    @Override
    public MediaEntity getCurrentMedia() {
        return currentMedia;
    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        this.currentMedia = mediaList.get(currentPosition);
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getMediaType() {
        return currentMedia.mType;
    }
}
