/*
 * Holds one received media file's metadata: type, name, size, creation time and date text,
 * thumbnail and stored paths, duration and MD5. Instances sort by mCreateTime ascending through
 * compareTo, the copy constructor duplicates every field, and Serializable lets instances be
 * written to a stream or bundle. The M-prefixed getters and setters give bean-style access to the
 * same public fields.
 */
package galrivio.com.gameppapplication.bean;

import java.io.Serializable;

/**
 * A media file received from the PC; one row of MediaEntityDao, keyed by mMd5. mType 1 is an
 * image and 2 a video; mDuration is in seconds.
 */
public class MediaEntity implements Comparable<MediaEntity>, Serializable {
    public int mType;
    public String mFileName;
    /**
     * An int size holds at most Integer.MAX_VALUE bytes, about 2 GiB.
     */
    public int mFileSize;
    /**
     * Only mCreateTime takes part in compareTo; mCreateDate is separate text and is never
     * compared.
     */
    public long mCreateTime;
    public String mCreateDate;
    public String mThumbPath;
    public String mStorePath;
    public int mDuration;
    public String mMd5;

    public MediaEntity() {
    }

    public MediaEntity(int mType, String mFileName, int mFileSize, long mCreateTime, String mCreateDate,
                       String mThumbPath, String mStorePath, int mDuration, String mMd5) {
        this.mType = mType;
        this.mFileName = mFileName;
        this.mFileSize = mFileSize;
        this.mCreateTime = mCreateTime;
        this.mCreateDate = mCreateDate;
        this.mThumbPath = mThumbPath;
        this.mStorePath = mStorePath;
        this.mDuration = mDuration;
        this.mMd5 = mMd5;
    }

    /**
     * Copies field by field through the full constructor; a null media throws
     * NullPointerException, since its fields are read first.
     */
    public MediaEntity(MediaEntity media) {
        this(media.mType, media.mFileName, media.mFileSize, media.mCreateTime, media.mCreateDate,
                media.mThumbPath, media.mStorePath, media.mDuration, media.mMd5);
    }

    @Override
    public int compareTo(MediaEntity other) {
        // Long.compare avoids the overflow a subtraction cast to int could hit; with times 5 and 9
        // it returns a negative value, so sorting puts the older file first.
        return Long.compare(mCreateTime, other.mCreateTime);
    }

    public int getMType() { return mType; }
    public void setMType(int mType) { this.mType = mType; }
    public String getMFileName() { return mFileName; }
    public void setMFileName(String mFileName) { this.mFileName = mFileName; }
    public int getMFileSize() { return mFileSize; }
    public void setMFileSize(int mFileSize) { this.mFileSize = mFileSize; }
    public long getMCreateTime() { return mCreateTime; }
    public void setMCreateTime(long mCreateTime) { this.mCreateTime = mCreateTime; }
    public String getMCreateDate() { return mCreateDate; }
    public void setMCreateDate(String mCreateDate) { this.mCreateDate = mCreateDate; }
    public String getMThumbPath() { return mThumbPath; }
    public void setMThumbPath(String mThumbPath) { this.mThumbPath = mThumbPath; }
    public String getMStorePath() { return mStorePath; }
    public void setMStorePath(String mStorePath) { this.mStorePath = mStorePath; }
    public int getMDuration() { return mDuration; }
    public void setMDuration(int mDuration) { this.mDuration = mDuration; }
    public String getMMd5() { return mMd5; }
    public void setMMd5(String mMd5) { this.mMd5 = mMd5; }

    @Override
    public String toString() {
        // Paths, times and duration are left out; only name, md5, size and type are printed.
        return "MediaEntity{" + mFileName + ", md5=" + mMd5 + ", size=" + mFileSize + ", type=" + mType + "}";
    }
}
