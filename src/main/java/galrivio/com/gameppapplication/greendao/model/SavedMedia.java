/*
 * Subtype of MediaEntity with no fields of its own, so it shares every field, the mCreateTime
 * ordering and toString; its constructors only forward to MediaEntity's.
 */
package galrivio.com.gameppapplication.greendao.model;

import galrivio.com.gameppapplication.bean.MediaEntity;

/**
 * A media file saved to the album, or written by the editor; one row of SavedMediaDao, keyed by
 * mMd5, with the same columns as MediaEntity.
 */
public class SavedMedia extends MediaEntity {

    public SavedMedia() {
    }

    public SavedMedia(int mType, String mFileName, int mFileSize, long mCreateTime, String mCreateDate,
                      String mThumbPath, String mStorePath, int mDuration, String mMd5) {
        super(mType, mFileName, mFileSize, mCreateTime, mCreateDate, mThumbPath, mStorePath, mDuration, mMd5);
    }

    /**
     * Copies a received MediaEntity field by field, so the saved record keeps the same md5 and
     * paths.
     */
    public SavedMedia(MediaEntity media) {
        super(media);
    }
}
