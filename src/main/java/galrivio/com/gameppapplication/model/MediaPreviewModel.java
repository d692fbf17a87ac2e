/*
 * Builds a newest-first list of media rows from the media-entity table, grouped under date header
 * rows, and tracks which entities the user has selected. loadMedia must run first, because it
 * creates every collection the other methods read. While building, it keeps only three dates. On
 * reaching a fourth date it stops and starts a background thread that deletes the database rows
 * and files of that date and older. prependItem later inserts new captures at the top, adding a
 * header when their date has not been seen.
 */
package galrivio.com.gameppapplication.model;

import android.util.Log;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.contract.MediaPreviewContract;
import galrivio.com.gameppapplication.greendao.MediaEntityDao;
import galrivio.com.gameppapplication.task.TaskExecutor;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MediaPreview Model
 */
public class MediaPreviewModel implements MediaPreviewContract.MediaPreviewModelContract {
    private static final String TAG = "MediaPreviewModel";

    /**
     * Keyed by md5 so containsMd5 can tell whether an entity is already listed; the file-name
     * values are not read in this class.
     */
    private HashMap<String, String> fileNamesByMd5;
    /**
     * Filled by callers through putHeaderPosition; getHeaderPosition unboxes the stored value, so
     * asking for a date never stored throws NullPointerException.
     */
    private HashMap<String, Integer> headerPositions;

    private List<MediaSectionEntity> items;
    /**
     * Formatted date of the header added most recently; loadMedia compares each entity's date
     * against it to detect a change of day.
     */
    private String lastDateHeader = null;

    /**
     * Every header date added, in insertion order; its size caps loadMedia at three dates and
     * isNewDate checks membership in it.
     */
    private List<String> dateHeaders;
    private Set<MediaEntity> selectedEntities;

    public void loadMedia() {
        headerPositions = new HashMap<>();
        items = new ArrayList<>();
        fileNamesByMd5 = new HashMap<>();
        lastDateHeader = null;
        dateHeaders = new ArrayList<>();
        selectedEntities = new HashSet<>();

        MediaEntityDao dao = GamePPAPL.getDaoSession().getMediaEntityDao();
        List<MediaEntity> entities = dao.loadAll();
        // Sorting and then reversing gives the reverse of MediaEntity's natural order. The cutoff
        // below relies on this putting later create times first, since it deletes everything at or
        // before the fourth date's time.
        Collections.sort(entities);
        Collections.reverse(entities);

        for (final MediaEntity entity : entities) {
            if (lastDateHeader == null) {
                addDateHeader(entity.mCreateTime);
            }

            // Relies on mCreateDate having the same form that TimeUtil.formatDate produces, so the
            // header added for the first entity matches it. Example with dates D1, D1, D2, D3, D4:
            // D1 gets a header, D2 and D3 raise the count to 3, and at D4 the load stops.
            if (!entity.mCreateDate.equals(lastDateHeader)) {
                Log.d(TAG, "init: header size=" + dateHeaders.size());
                // keep at most the newest 3 dates, drop everything older
                if (dateHeaders.size() >= 3) {
                    // The rows at or before this entity's time are deleted on another thread;
                    // returning here leaves the D4 entity and everything after it out of items.
                    deleteOlderThan(dao, entity.mCreateTime);
                    return;
                }
                addDateHeader(entity.mCreateTime);
            }

            items.add(new MediaSectionEntity(entity));
            fileNamesByMd5.put(entity.mMd5, entity.mFileName);
        }
    }

    /**
     * Runs on a new thread and deletes each row whose create time is at or before createTime,
     * binding the time as a query parameter. It then removes that row's thumbnail and stored file.
     */
    private void deleteOlderThan(MediaEntityDao dao, long createTime) {
        new Thread() {
            @Override
            public void run() {
                List<MediaEntity> list = dao.queryRaw("where M_CREATE_TIME<=?",
                        String.valueOf
                                (createTime));
                for (MediaEntity mediaEntity : list) {
                    Log.d(TAG, "run: delete " + mediaEntity.mFileName);
                    dao.delete(mediaEntity);
                    FileUtils.deleteFile(mediaEntity.mThumbPath);
                    FileUtils.deleteFile(mediaEntity.mStorePath);
                }
            }
        }.start();
    }

    /**
     * Appends the header at the end of items, which is where loadMedia needs it while walking
     * entities in order.
     */
    private void addDateHeader(long time) {
        insertDateHeader(time, items.size());
    }

    /**
     * Inserts a header at pos and records its date as lastDateHeader and in dateHeaders. When pos
     * is 0, dateHeaders order no longer matches list order.
     */
    private void insertDateHeader(long time, int pos) {
        final String date = TimeUtil.formatDate(time);
        final MediaSectionEntity header = new MediaSectionEntity(true,
                date);
        items.add(pos, header);
        lastDateHeader = date;
        dateHeaders.add(date);
    }

    @Override
    public void select(MediaEntity mediaEntity) {
        selectedEntities.add(mediaEntity);
    }

    @Override
    public void deselect(MediaEntity mediaEntity) {
        selectedEntities.remove(mediaEntity);
    }

    /**
     * Removes only the list row; the selection set and the md5 map keep their entries.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * For each selected entity still present in the table (looked up by md5), deletes the row and
     * queues only its stored file for removal on the TaskExecutor pool. The selection itself is
     * left as is.
     */
    @Override
    public void deleteSelected() {
        MediaEntityDao entityDao =
                GamePPAPL.getDaoSession().getMediaEntityDao();
        ArrayList<String> paths = new ArrayList<>();
        for (final MediaEntity entity : selectedEntities) {
            final MediaEntity tempEntity = entityDao.load(entity.mMd5);
            if (tempEntity != null) {
                entityDao.delete(entity);
                paths.add(entity.mStorePath);
            }
        }
        TaskExecutor.deleteFilesAsync(paths);
    }

    /**
     * Places the item at index 1, just below the top header. For a new date a header is first
     * inserted at 0, pushing the old one down. Example: [H old, a] becomes [H new, H old, a], then
     * [H new, item, H old, a].
     */
    @Override
    public void prependItem(MediaSectionEntity item) {
        if (isNewDate(item.t.mCreateDate)) {
            insertDateHeader(item.t.mCreateTime, 0);
        }
        items.add(1, item);
        fileNamesByMd5.put(item.t.mMd5, item.t.mFileName);
    }

    @Override
    public boolean isNewDate(String date) {
        return !dateHeaders.contains(date);
    }

    /**
     * Finds where the row at selectedPos sits in entities by comparing md5, returning 0 when none
     * matches.
     */
    public int indexOfItemInList(List<MediaEntity> entities, int selectedPos) {
        MediaSectionEntity entity = items.get(selectedPos);
        for (int pos = 0; pos < entities.size(); pos++) {
            if (entities.get(pos).mMd5.equals(entity.t.mMd5)) {
                return pos;
            }
        }
        return 0;
    }

    @Override
    public void setItem(int position, MediaSectionEntity entity) {
        items.set(position, entity);
    }

    @Override
    public boolean containsMd5(String md5) {
        return fileNamesByMd5.containsKey(md5);
    }

    @Override
    public List<MediaSectionEntity> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MediaSectionEntity> items) {
        this.items = items;
    }

    @Override
    public int getSelectedCount() {
        return selectedEntities.size();
    }

    @Override
    public long getSelectedSize() {
        long totalSize = 0;
        for (MediaEntity entity : selectedEntities) {
            totalSize += entity.mFileSize;
        }
        return totalSize;
    }

    @Override
    public void clearSelection() {
        // Swaps in a new empty set rather than clearing, so a set handed out earlier is not
        // changed.
        selectedEntities = new HashSet<>();
    }

    @Override
    public MediaSectionEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public void putHeaderPosition(String date, int position) {
        headerPositions.put(date, position);
    }

    @Override
    public int getHeaderPosition(String tag) {
        return headerPositions.get(tag);
    }

    /**
     * insertOrReplace overwrites an existing row with the same key instead of failing on a
     * duplicate.
     */
    @Override
    public void persist(MediaEntity entity) {
        Log.d(TAG, "persist: " + entity.mFileName + " inserted! md5=" +
                entity.mMd5);
        MediaEntityDao dao = GamePPAPL.getDaoSession().getMediaEntityDao();
        dao.insertOrReplace(entity);
    }
}
