/*
 * Builds the same newest-first, date-grouped row list as the preview model, but from the
 * saved-media table, converting each SavedMedia into a MediaEntity for display. loadSavedMedia
 * must run before the other methods, since it creates the collections they use. Unlike the preview
 * list, it keeps every date and deletes nothing while loading. Selected items are deleted from the
 * saved-media table, and their stored files are removed on the TaskExecutor pool.
 */
package galrivio.com.gameppapplication.model;

import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.contract.SavedContract;
import galrivio.com.gameppapplication.greendao.SavedMediaDao;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;
import galrivio.com.gameppapplication.task.TaskExecutor;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MediaSaved Model
 */
public class MediaSavedModel implements SavedContract.SavedModelContract {
    private static final String TAG = "MediaSavedModel";

    private HashMap<String, String> fileNamesByMd5;
    private HashMap<String, Integer> headerPositions;

    private List<MediaSectionEntity> items;
    /**
     * Formatted date of the last header appended; each item is compared against it to decide
     * whether a new header is needed.
     */
    private String lastDateHeader = null;

    private Set<MediaEntity> selectedEntities;

    @Override
    public void loadSavedMedia() {
        headerPositions = new HashMap<>();
        items = new ArrayList<>();
        fileNamesByMd5 = new HashMap<>();
        lastDateHeader = null;
        selectedEntities = new HashSet<>();

        final List<SavedMedia> all =
                GamePPAPL.getDaoSession().getSavedMediaDao().loadAll();

        // Reverses SavedMedia's natural order so rows run in the opposite direction to its
        // compareTo.
        Collections.sort(all);
        Collections.reverse(all);

        for (SavedMedia media : all) {
            if (lastDateHeader == null) {
                addDateHeader(media.mCreateTime);
            }

            // No cap on dates here: a header is added at every change. Example: items on D1, D1,
            // D2 give [H D1, a, b, H D2, c].
            if (!media.mCreateDate.equals(lastDateHeader)) {
                addDateHeader(media.mCreateTime);
            }

            // Converted so that selection, deletion and the shared adapter rows all use
            // MediaEntity.
            final MediaEntity entity = new MediaEntity(media);
            items.add(new MediaSectionEntity(entity));
            fileNamesByMd5.put(entity.mMd5, entity.mFileName);
        }
    }

    @Override
    public void select(MediaEntity mediaEntity) {
        selectedEntities.add(mediaEntity);
    }

    @Override
    public void deselect(MediaEntity mediaEntity) {
        selectedEntities.remove(mediaEntity);
    }

    @Override
    public void deleteSelected() {
        SavedMediaDao entityDao =
                GamePPAPL.getDaoSession().getSavedMediaDao();
        ArrayList<String> paths = new ArrayList<>(selectedEntities.size());
        for (final MediaEntity entity : selectedEntities) {
            // The delete call takes a SavedMedia, so one is built from the entity; load by md5
            // first confirms the row still exists.
            final SavedMedia savedMedia = new SavedMedia(entity);
            final SavedMedia tempEntity = entityDao.load(entity.mMd5);
            if (tempEntity != null) {
                entityDao.delete(savedMedia);
                paths.add(entity.mStorePath);
            }
        }
        TaskExecutor.deleteFilesAsync(paths);
    }

    private void addDateHeader(long time) {
        final String date = TimeUtil.formatDate(time);
        final MediaSectionEntity header = new MediaSectionEntity(true,
                date);
        items.add(header);
        lastDateHeader = date;
    }

    /**
     * Always inserts at index 1 without adding a header, so items must already hold at least one
     * row or this throws IndexOutOfBoundsException. A new item lands under the current top header
     * whatever its date.
     */
    @Override
    public void prependItem(MediaSectionEntity item) {
        items.add(1, item);
        fileNamesByMd5.put(item.t.mMd5, item.t.mFileName);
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
        selectedEntities = new HashSet<>();
    }

    @Override
    public void setItem(int position, MediaSectionEntity entity) {
        items.set(position, entity);
    }

    /**
     * Matches the row at selectedPos against entities by md5; when nothing matches it returns 0
     * rather than a not-found value.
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
    public MediaSectionEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public void putHeaderPosition(String date, int position) {
        headerPositions.put(date, position);
    }

    /**
     * Unboxes the stored Integer, so a date that was never put throws NullPointerException.
     */
    @Override
    public int getHeaderPosition(String tag) {
        return headerPositions.get(tag);
    }
}
