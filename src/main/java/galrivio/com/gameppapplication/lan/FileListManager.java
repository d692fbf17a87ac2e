/*
 * Polls a LAN device for its media file list every two seconds on its own thread and publishes
 * newly seen files on EventBus. Each poll sends a fixed request, reads a header that gives the
 * JSON length, reads that many bytes and parses them into MediaEntity objects. postNewFiles drops
 * files already posted and sizes outside the allowed range, then posts one MediaListEvent. Integer
 * codes posted on EventBus report connection, failure and exit, and lastActiveTime shows whether
 * polling is alive.
 */
package galrivio.com.gameppapplication.lan;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import galrivio.com.gameppapplication.bean.FileListEntity;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.event.MediaListEvent;
import galrivio.com.gameppapplication.greendao.DaoSession;
import galrivio.com.gameppapplication.greendao.MediaEntityDao;
import galrivio.com.gameppapplication.greendao.SavedMediaDao;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.helper.FileLogger;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListManager extends DeviceConnection implements Runnable {
    private final static String TAG = "FileListManager";
    private boolean running;
    /**
     * Filled from the database in the constructor. For a shared MD5 the SavedMedia name replaces
     * the MediaEntity name, because it is put second.
     */
    private Map<String, String> md5ToFileName;
    private MediaEntityDao mediaEntityDao;
    private SavedMediaDao savedMediaDao;
    private static FileListManager instance;
    private static long lastActiveTime;

    /**
     * Static, so a file posted once is never posted again for the life of the process, even by a
     * new instance from create.
     */
    private static ArrayList<String> seenMd5s = new ArrayList<>();

    private static final int MAX_SIZE = Integer.MAX_VALUE;

    private static final int SLEEP_MS = 2000;

    private FileListManager(LanDevice device) {
        super(device, TAG);

        MiscUtils.createDirectory(StoragePaths.THUMBS_DIR);
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);

        mediaEntityDao = GamePPAPL.getDaoSession().getMediaEntityDao();
        savedMediaDao = GamePPAPL.getDaoSession().getSavedMediaDao();

        md5ToFileName = new HashMap<>();
        for (MediaEntity entity : mediaEntityDao.loadAll()) {
            md5ToFileName.put(entity.mMd5, entity.mFileName);
        }

        for (SavedMedia media : savedMediaDao.loadAll()) {
            md5ToFileName.put(media.mMd5, media.mFileName);
        }


    }

    /**
     * Replaces the static instance on every call without stopping the previous one.
     */
    public static FileListManager create(LanDevice device) {
        instance = new FileListManager(device);
        return instance;
    }

    /**
     * True within 3000 ms of the last successful poll; with a 2000 ms sleep between polls, a
     * running loop keeps it true.
     */
    public static boolean wasRecentlyActive() {
        return (System.currentTimeMillis() - lastActiveTime) <= 3000;
    }

    @Override
    public void run() {
        running = true;
        refreshDaos();
        connect();
        // On a new instance whose connect failed, output is still null. The first poll then throws
        // inside receiveFileList, and the loop ends with the failure code.
        if (connected) {
            EventBus.getDefault().post(261);
        }

        while (running) {
            // Every successful poll refreshes lastActiveTime before sleeping, including one that
            // returned no files.
            if (receiveFileList()) {
                lastActiveTime = System.currentTimeMillis();
                try {
                    Thread.sleep(SLEEP_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                disconnect();
                EventBus.getDefault().post(262);
                break;
            }

        }

        EventBus.getDefault().post(256);
    }

    private void refreshDaos() {
        DaoSession daoSession = GamePPAPL.getDaoSession();
        mediaEntityDao = daoSession.getMediaEntityDao();
        savedMediaDao = daoSession.getSavedMediaDao();
    }

    /**
     * Closing the socket also makes a read blocked in receiveFileList throw, so a poll in progress
     * ends through the failure path.
     */
    public void stop() {
        running = false;
        disconnect();
    }

    private boolean receiveFileList() {
        try {
            //request file list
            byte[] request = new byte[216];
            request[0] = 0x02;
            output.write(request);

            //read json length
            byte[] startBuffer = new byte[216];
            input.read(startBuffer);


            // Bytes 4 to 7 of the header hold the JSON length, which readIntLittleEndian decodes.
            byte[] rawLength = Arrays.copyOfRange(startBuffer, 4, 8);

            int jsonLength = MiscUtils.readIntLittleEndian(rawLength, 0);

            // A length of zero counts as a successful poll with no files.
            if (jsonLength == 0) return true;

            if (jsonLength < 0) {
                throw new IOException("invalid file list length: " + jsonLength);
            }

            // The initial capacity is at most 1024, so a large length allocates nothing up front
            // and the buffer grows as data arrives.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(jsonLength, 1024));

            int bytesRead = 0;
            byte[] temp = new byte[1024];

            // Reads in chunks of at most 1024 bytes and never past jsonLength. Example: a length
            // of 2500 takes 1024, 1024 and 452 when each read is filled. A closed stream returns
            // false.
            while (bytesRead < jsonLength) {
                int read = input.read(temp, 0, Math.min(temp.length, jsonLength - bytesRead));

                if (read != -1) {
                    buffer.write(temp, 0, read);
                    bytesRead += read;
                } else return false;
            }

            String json = new String(buffer.toByteArray());

            Log.d(TAG, "receive list : " + json);

            FileListEntity fileList = MiscUtils.fromJson(json, FileListEntity.class);

            if (fileList != null && fileList.getFileList() != null) {
                List<MediaEntity> mediaEntities = toMediaEntities(fileList);
                postNewFiles(mediaEntities);
            }

        } catch (Exception e) {
            // Any failure, including a non-numeric size or bad JSON, stops the loop by clearing
            // running and connected.
            e.printStackTrace();
            connected = false;
            running = false;
            return false;
        }

        return true;
    }

    private List<MediaEntity> toMediaEntities(FileListEntity fileList) {

        List<MediaEntity> entities = new ArrayList<>();

        for (FileListEntity.FileListBean file : fileList.getFileList()) {
            MediaEntity entity = new MediaEntity();
            // A size beyond an int is kept at MAX_SIZE, which postNewFiles leaves out.
            entity.mFileSize = (int) Math.min(Long.parseLong(file.getFileSize()), MAX_SIZE);
            // Any other file type leaves mType at its default.
            if (file.getFileType() == 256) {
                entity.mType = 1;
            } else if (file.getFileType() == 257) {
                entity.mType = 2;
            }
            entity.mCreateTime = System.currentTimeMillis();
            entity.mCreateDate = TimeUtil.formatDate(entity.mCreateTime);
            entity.mFileName = file.getFileName();
            entity.mMd5 = file.getFileMd5();
            entities.add(entity);
        }

        return entities;
    }

    private void postNewFiles(List<MediaEntity> mediaEntities) {
        List<MediaSectionEntity> tempEntities = new ArrayList<>();

        for (MediaEntity entity : mediaEntities) {
            // Example: an entry with size 0 is skipped and its MD5 is not recorded, so the same
            // file is checked again on every later poll.
            if (!seenMd5s.contains(entity.mMd5) &&
                    entity.mFileSize > 0 && entity.mFileSize < MAX_SIZE) {
                MediaSectionEntity temp = new MediaSectionEntity(entity);
                temp.isPlayable = true;
                tempEntities.add(temp);
                seenMd5s.add(entity.mMd5);
                FileLogger.log(TAG,"post :" + entity.toString());
            }
        }

        // Nothing is posted when every entry was filtered out.
        if (tempEntities.size() > 0) {
            EventBus.getDefault().post(new MediaListEvent(tempEntities));
        }

    }

}
