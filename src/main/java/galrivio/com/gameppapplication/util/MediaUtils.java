/*
 * Reads video metadata and frames through MediaMetadataRetriever, registers saved videos with the
 * MediaStore, and records saved images and videos through the SavedMediaDao.
 * insertVideoToMediaStore builds its row from buildVideoValues plus getVideoInfo, inserts it, then
 * broadcasts a media scan for the file. saveVideoRecord and saveImageRecord fill a SavedMedia bean
 * with size, name, digest and date, with type 2 for video and 1 for image, then insert or replace
 * it through the DAO.
 */
package galrivio.com.gameppapplication.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.greendao.SavedMediaDao;
import galrivio.com.gameppapplication.greendao.model.SavedMedia;

import java.io.File;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    public static int getVideoDurationSeconds(String path) {
        // Integer division truncates, so 2999 ms gives 2 seconds.
        return getDurationMillis(path) / 1000;
    }

    public static int getDurationMillis(String path) {
        MediaMetadataRetriever mt = new MediaMetadataRetriever();
        mt.setDataSource(path);
        // The duration metadata is in milliseconds; a file without it makes Integer.valueOf throw.
        return Integer.valueOf(mt.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static int getRotation(String path) {
        MediaMetadataRetriever mt = new MediaMetadataRetriever();
        mt.setDataSource(path);
        // Returns the rotation metadata in degrees.
        return Integer.valueOf(mt.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }

    /**
     * 返回指定视频路径的一帧视频画面
     */
    public static Bitmap getVideoFrame(String path) {
        // A negative time lets the retriever return any frame it considers representative.
        return getFrameAtTime(path, -1);
    }

    /**
     * 返回指定视频路径指定位置（微秒）的视频帧
     */
    public static Bitmap getFrameAtTime(String path, long timeUs) {
        MediaMetadataRetriever mt = new MediaMetadataRetriever();
        mt.setDataSource(path);
        return mt.getFrameAtTime(timeUs);
    }

    public static int getBitrate(String path) {
        MediaMetadataRetriever mt = new MediaMetadataRetriever();
        mt.setDataSource(path);
        return Integer.valueOf(mt.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
    }

    /**
     * 将视频插入 {@link MediaStore} 并通过 {@link Context#sendBroadcast} 通知媒体扫描。
     *
     * @param dateTaken Timestamp in millis for when media was captured
     */
    public static void insertVideoToMediaStore(Context context, String videoPath,
                                               long dateTaken) {
        // A missing file is skipped before any metadata is read.
        if (!isValidMedia(videoPath)) return;
        final VideoInfo videoInfo = getVideoInfo(videoPath);
        dateTaken = orNow(dateTaken);
        final ContentValues cv = buildVideoValues(videoPath, dateTaken);
        // DATE_TAKEN is stored in milliseconds, unlike the second-based date columns set by
        // buildVideoValues.
        cv.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        // Duration, width and height are written only when positive; width and height also need
        // API 17 or newer.
        if (videoInfo.duration > 0) cv.put(MediaStore.Video.VideoColumns.DURATION, videoInfo.duration);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (videoInfo.width > 0) cv.put(MediaStore.Video.VideoColumns.WIDTH, videoInfo.width);
            if (videoInfo.height > 0) cv.put(MediaStore.Video.VideoColumns.HEIGHT, videoInfo.height);
        }
        final String mimeType = getVideoMimeType(videoPath);
        cv.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        // The row goes to external video storage, and the scan broadcast then lets the media
        // scanner read the file itself.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        final Uri fileUri = Uri.fromFile(new File(videoPath));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }

    private static String getImageMimeType(String path) {
        final String lowerPath = path.toLowerCase();
        // Matching is by extension after lowercasing, so "Shot.PNG" gives image/png; anything
        // unrecognised falls back to image/jpeg.
        if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) {
            return "image/jpeg";
        }
        else if (lowerPath.endsWith("png")) {
            return "image/png";
        }
        else if (lowerPath.endsWith("gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    private static String getVideoMimeType(String path) {
        final String lowerPath = path.toLowerCase();
        if (lowerPath.endsWith("") || lowerPath.endsWith("mpeg4")) {
            return "video/mp4";
        }
        else if (lowerPath.endsWith("")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    private static long orNow(long time) {
        // 0 or a negative time, e.g. an unknown capture time, becomes the current time.
        return time <= 0 ? System.currentTimeMillis() : time;
    }

    private static ContentValues buildVideoValues(String path, long dateTaken) {
        final ContentValues cv = new ContentValues();
        final File file = new File(path);
        dateTaken = orNow(dateTaken);
        cv.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        cv.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        // These two columns are in seconds.
        cv.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateTaken / 1000);
        cv.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateTaken / 1000);
        cv.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        // File.length is 0 when the file does not exist.
        cv.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return cv;
    }

    private static boolean isValidMedia(String path) {
        boolean r = MiscUtils.fileExists(path);
        // Logs the path at error level whether or not it exists.
        Log.e(TAG, "" + path);
        return r;
    }

    /**
     * 保存视频信息到数据库与本地
     *
     * @param path
     */
    public static void saveVideoRecord(String path) {
        SavedMediaDao dao = GamePPAPL.getDaoSession().getSavedMediaDao();
        SavedMedia bean = new SavedMedia();
        bean.setMCreateTime(System.currentTimeMillis());
        bean.setMCreateDate(TimeUtil.formatDate(bean.getMCreateTime()));
        // Duration comes in whole seconds, and the file size is cast to int.
        bean.setMDuration(MediaUtils.getVideoDurationSeconds(path));
        bean.setMFileName(ImageUtils.getFileName(path));
        bean.setMFileSize(((int) new File(path).length()));
        bean.setMMd5(Md5Utils.md5Of(path));
        bean.setMStorePath(path);
        bean.setMType(2);

        //获取视频帧作为缩略图
        Bitmap frame = MediaUtils.getVideoFrame(path);
        // The thumbnail name is the digest of the video path, so saving the same path again
        // overwrites its thumbnail.
        String thumbPath = StoragePaths.THUMBS_DIR + Md5Utils.md5OfString(path);

        ImageUtils.saveJpeg(frame, thumbPath, 80);

        bean.setMThumbPath(thumbPath);

        // insertOrReplace replaces an existing row with the same key instead of failing.
        dao.insertOrReplace(bean);
    }

    /**
     * 保存图片信息到数据库
     */
    public static void saveImageRecord(String path, String thumbPath) {
        // Unlike saveVideoRecord, no thumbnail or duration is generated; the caller supplies the
        // thumbnail path.
        SavedMediaDao dao = GamePPAPL.getDaoSession().getSavedMediaDao();
        SavedMedia bean = new SavedMedia();
        bean.setMCreateTime(System.currentTimeMillis());
        bean.setMType(1);
        bean.setMStorePath(path);
        bean.setMCreateDate(TimeUtil.formatDate(bean.getMCreateTime()));
        bean.setMFileName(ImageUtils.getFileName(path));
        bean.setMFileSize(((int) new File(path).length()));
        bean.setMMd5(Md5Utils.md5Of(path));

        bean.setMThumbPath(thumbPath);

        dao.insertOrReplace(bean);
    }

    /**
     * Width, height and duration are read from the file's metadata, duration in milliseconds.
     */
    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        VideoInfo vi = new VideoInfo();
        // A value the file does not carry stays 0, which the callers skip.
        vi.width = width == null ? 0 : Integer.valueOf(width);
        vi.height = height == null ? 0 : Integer.valueOf(height);
        vi.duration = duration == null ? 0 : Integer.valueOf(duration);

        return vi;
    }

    /**
     * Holds pixel width and height and the duration in milliseconds.
     */
    public static class VideoInfo{
        public int width;
        public int height;
        public long duration;
    }
}
