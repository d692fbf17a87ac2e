/*
 * Wraps one news item's uid as a long; there is no no-arg constructor, and the setter lets the uid
 * be changed after creation.
 */
package galrivio.com.gameppapplication.greendao.model;

/**
 * Marks one news item, by uid, as read.
 */
public class ReadMark {
    private long mUid;

    public ReadMark(long mUid) {
        this.mUid = mUid;
    }

    public long getMUid() {
        return mUid;
    }

    public void setMUid(long mUid) {
        this.mUid = mUid;
    }
}
