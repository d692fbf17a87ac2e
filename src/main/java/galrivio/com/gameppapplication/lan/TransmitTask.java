/*
 * Downloads one media file from a LAN device into the temp directory and then records it. run()
 * connects, calls receiveFile() and cancels the progress timer. On success it builds a thumbnail,
 * reads a duration for type 2 entries, saves the entity through the DAO and posts a final
 * SectionUpdateEvent; on failure it posts SectionUpdateEvent(section, false). transferredBytes is
 * written by the receiving thread and read every 250 ms by the Timer thread in postProgress().
 */
package galrivio.com.gameppapplication.lan;

import android.graphics.Bitmap;
import android.util.Log;

import galrivio.com.gameppapplication.bean.FileRequestInfo;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.event.SectionUpdateEvent;
import galrivio.com.gameppapplication.event.MediaEvent;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.ImageUtils;
import galrivio.com.gameppapplication.util.MediaUtils;
import galrivio.com.gameppapplication.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TransmitTask extends DeviceConnection implements Runnable {

    private static final String TAG = "TransmitTask";

    private MediaEntity entity;

    private static final int CHUNK_SIZE = 1024 * 1024;

    /**
     * Running count of received bytes that postProgress() reports. It is set straight to the file
     * size when an existing .tmp file is reused.
     */
    private int transferredBytes;

    private Timer progressTimer;


    public TransmitTask(LanDevice device, MediaEntity mediaEntity) {
        super(device, TAG);
        entity = mediaEntity;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MediaEvent(entity));
        connect();
        try {
            // The stored path is the .tmp file itself, with no rename afterwards; null marks a
            // rejected or failed transfer.
            entity.mStorePath = receiveFile();
        } finally {
            // Stops the periodic progress posts before the final event is sent, and also when the
            // transfer throws.
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
        MediaSectionEntity section = new MediaSectionEntity(entity);
        if (entity.mStorePath != null) {
            makeThumbnail();
            if (entity.mType == 2) {
                entity.mDuration = MediaUtils.getVideoDurationSeconds(entity.mStorePath);
                Log.d(TAG, "run: duration=" + entity.mDuration);
            }
            // The final post sets progress to the file size and isLoaded to false, while the
            // periodic posts set isLoaded to true.
            section.progress = entity.mFileSize;
            section.isLoaded = false;
            GamePPAPL.getDaoSession().getMediaEntityDao().insertOrReplace(entity);
            EventBus.getDefault().post(new SectionUpdateEvent(section));
        } else {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            EventBus.getDefault().post(new SectionUpdateEvent(section, false));
        }
    }

    private void makeThumbnail() {
        String destFileName;
        Bitmap bitmap = null;
        if (entity.mType == 2) {
            // Thumbnails are named by the entity's MD5, so when that file already exists nothing
            // is generated and only mThumbPath is set.
            destFileName = StoragePaths.THUMBS_DIR + entity.mMd5;
            if (!MiscUtils.fileExists(destFileName)) {
                bitmap = ImageUtils.getVideoThumbnail(entity.mStorePath, 320,
                        180);
                ImageUtils.getCachedThumbnailPath(entity.mStorePath);
                ImageUtils.saveJpeg(bitmap, destFileName, 100);
            }
        } else {
            destFileName = StoragePaths.THUMBS_DIR
                    + entity.mMd5;
            if (!MiscUtils.fileExists(destFileName)) {
                bitmap = ImageUtils.loadThumbnail(entity.mStorePath, 320, 180);
                ImageUtils.saveJpeg(bitmap, destFileName, 100);
            }
        }
        entity.mThumbPath = destFileName;
    }

    /**
     * Builds a 1240-byte request. Bytes 0-3 hold the command, with first byte 3, and bytes 4-7
     * stay zero. Bytes 8-11 hold the JSON length, the file name starts at byte 12, and the
     * FileRequestInfo JSON starts at byte 216. A name over 204 bytes or JSON over 1024 bytes makes
     * System.arraycopy throw IndexOutOfBoundsException.
     */
    private void sendFileRequest() {
        byte[] bytes = new byte[4];
        bytes[0] = 3;
        String fileName = entity.mFileName;
        FileRequestInfo info = new FileRequestInfo(0, fileName);
        byte[] message = new byte[4 + 4 + 208 + 1024];
        byte[] jsonBytes = info.toString().getBytes();
        byte[] jsonSizeBytes = MiscUtils.toBytesLittleEndian(jsonBytes.length);
        System.arraycopy(bytes, 0, message, 0, 4);
        System.arraycopy(jsonSizeBytes, 0, message, 8, 4);
        System.arraycopy(fileName.getBytes(), 0, message, 12, fileName.getBytes().length);
        System.arraycopy(jsonBytes, 0, message, 4 + 4 + 208, jsonBytes.length);
        writeBytes(message);
    }

    /**
     * Calls postProgress() at once and then every 250 ms on the Timer's own thread until run()
     * cancels it.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postProgress();
            }
        }, 0, 250);
    }

    private String receiveFile() {
        String destFilePath;
        String tmpFilePath = StoragePaths.TEMP_DIR + entity.mFileName + ".tmp";
        // Rejects names that resolve outside TEMP_DIR, such as "../x", before any file is opened
        // or any request is sent.
        if (!isInsideDirectory(StoragePaths.TEMP_DIR, new File(tmpFilePath))) {
            Log.w(TAG, "receiveFile: invalid file name " + entity.mFileName);
            disconnect();
            return null;
        }
        // An existing .tmp file of the listed size counts as complete, and nothing is requested.
        // A shorter one, left by a failed transfer, is fetched again.
        if (MiscUtils.fileExists(tmpFilePath) && new File(tmpFilePath).length() == entity.mFileSize) {
            destFilePath = tmpFilePath;
            transferredBytes = entity.mFileSize;
            disconnect();
            return destFilePath;
        }
        startProgressTimer();
        sendFileRequest();
        byte[] response = new byte[4 + 4 + 208];
        // The 216-byte reply header carries the file size in bytes 4-7, read as a little-endian
        // int.
        readBytes(response);
        // get the file size
        byte[] fileSizeBytes = new byte[4];
        System.arraycopy(response, 4, fileSizeBytes, 0, 4);
        int fileSize = MiscUtils.readIntLittleEndian(fileSizeBytes, 0);
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates a shorter .tmp file, so an interrupted download
            // restarts from byte 0.
            fos = new FileOutputStream(tmpFilePath);
            byte[] cache = new byte[1024];
            byte[] buffer = new byte[CHUNK_SIZE];
            int received;
            int offset = 0;
            do {
                received = readBytes(cache);
                System.arraycopy(cache, 0, buffer, offset, received);
                transferredBytes += received;
                offset += received;
                // Writes when less than 1024 bytes of space remain, so the next copy of up to 1024
                // bytes always fits. For a fileSize of 2,500,000 with full reads, it writes
                // 1,048,576 bytes twice, then 402,848 when the count reaches the size.
                if (CHUNK_SIZE - offset < 1024 || transferredBytes == fileSize) {
                    fos.write(buffer, 0, offset);
                    buffer = new byte[CHUNK_SIZE];
                    offset = 0;
                }
            } while (transferredBytes < fileSize);
            fos.close();
            destFilePath = tmpFilePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            destFilePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            destFilePath = null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            disconnect();
        }
        return destFilePath;
    }


    /**
     * Compares canonical paths, adding a trailing separator to the base so that a sibling such as
     * /tmp2/a does not pass for base /tmp. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the Timer thread. Each call posts a new MediaSectionEntity with isLoaded true,
     * isPlayable false and the current transferredBytes.
     */
    private void postProgress() {
        MediaSectionEntity mediaSectionEntity = new MediaSectionEntity(entity);
        mediaSectionEntity.isLoaded = true;
        mediaSectionEntity.isPlayable = false;
        mediaSectionEntity.progress = transferredBytes;
        Log.d(TAG, "postProgress: " + mediaSectionEntity.toString());
        EventBus.getDefault().post(new SectionUpdateEvent(mediaSectionEntity));
    }
}
