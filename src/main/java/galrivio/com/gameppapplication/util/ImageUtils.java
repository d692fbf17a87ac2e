/*
 * Decodes, scales, crops and saves bitmaps, and builds thumbnails and GIFs from image or video
 * files. Scaling goes through scaleBitmap, which grows or shrinks an image to cover a target size;
 * the thumbnail, GIF and save helpers call it before encoding. JPEG and PNG output is compressed
 * into memory first and then written to the path in one step. Video thumbnails are cached under
 * the app's external cache directory, keyed by a digest of the video path.
 */
package galrivio.com.gameppapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import galrivio.com.gameppapplication.common.GamePPAPL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {

    /**
     * 根据比例缩放bitmap（取宽高缩放比中较大的一个，宽或高为0时该方向比例按1计算）
     */
    public static Bitmap scaleBitmap(Bitmap src, int scaledWidth, int scaledHeight) {
        int height = src.getHeight();
        int width = src.getWidth();
        // The larger of the two ratios is used so the result covers both target sizes; for a
        // 1000x500 source and a 720x720 target, xScale is 0.72 and yScale 1.44, so the output is
        // 1440x720. A target of 0 leaves that axis at ratio 1, and both at 0 keep the original
        // size.
        float xScale = scaledWidth * 1.0f / width;
        float yScale = scaledHeight * 1.0f / height;
        if (scaledWidth == 0)
            xScale = 1;
        if (scaledHeight == 0)
            yScale = 1;
        float scale = (yScale >= xScale ? yScale : xScale);
        return Bitmap.createScaledBitmap(src, (int) (width * scale), (int) (scale * height), false);
    }

    /**
     * 根据比例缩放bitmap
     */
    public static Bitmap scaleBitmapByRatio(Bitmap src, float scale) {
        int height = src.getHeight();
        int width = src.getWidth();
        return Bitmap.createScaledBitmap(src, (int) (scale * width), (int) (scale * height), false);
    }

    /**
     * 加载并按照给定的宽高加载图片
     */
    public static Bitmap loadScaledBitmap(String path, int scaledWidth, int scaledHeight) {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A path that cannot be decoded yields null rather than a scaled bitmap.
        if (bitmap == null) {
            return null;
        }
        return scaleBitmap(bitmap, scaledWidth, scaledHeight);
    }

    /**
     * 加载按照给定的宽高加载缩略图，填充满格式（默认保持长宽比）
     */
    public static Bitmap loadThumbnail(String path, int scaledWidth, int scaledHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解析图片边沿，获取宽高。
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int outputHeight = opts.outHeight;
        // inSampleSize is the smaller whole-number ratio, so the decoded image still covers the
        // target; a 4000x3000 file for 720x720 gives ratios 5 and 4, sampling by 4 to about
        // 1000x750. A ratio of 0, when the file is smaller than the target, becomes 1.
        int widthRatio = opts.outWidth / scaledWidth;
        int heightRatio = outputHeight / scaledHeight;
        int scale = widthRatio < heightRatio ? widthRatio : heightRatio;
        opts.inSampleSize = scale > 0 ? scale : 1;//设置采样率
        Bitmap original = BitmapFactory.decodeFile(path, opts);
        // extractThumbnail crops the centre to exactly the target size and recycles the sampled
        // bitmap.
        return ThumbnailUtils
            .extractThumbnail(original, scaledWidth, scaledHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 创建视频缩略图
     */
    public static Bitmap getVideoThumbnail(String path, int scaledWidth, int scaledHeight) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, scaledWidth, scaledHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 获取缓存中指定视频（尺寸为720*720）的缩略图路径，如果不存在就进行创建
     */
    public static String getCachedThumbnailPath(String videoPath) {
        Context ctx = GamePPAPL.getInstance();
        String target = getThumbCachePath(ctx, videoPath);
        File f = new File(target);
        // The thumbnail is built only when the cache file is missing; later calls return the path
        // without decoding the video again.
        if (!f.exists()) {
            Bitmap frame = MediaUtils.getVideoFrame(videoPath);
            Bitmap thumb = scaleBitmap(frame, 720, 720);
            saveJpeg(thumb, target, 80);
        }
        return target;
    }

    /**
     * 解码指定路径的bitmap，并指定其 inSampleSize
     */
    public static Bitmap decodeSampled(String path, int width) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqWidth = width;

        int actualWidth = options.outWidth;
        if (reqWidth == 0)
            reqWidth = actualWidth;

        // The sample size is the integer ratio of actual to requested width, e.g. 3000 over 1000
        // gives 3; a width of 0 decodes at full size.
        options.inSampleSize = actualWidth / reqWidth;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 将多个图片转化为Gif格式
     *
     * @throws IOException
     */
    public static void writeGif(String dest, List<String> frames, int fps, int width, int height) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(outputStream);
        // A repeat count of 0 makes the GIF loop forever.
        encoder.setRepeat(0);
        encoder.setFrameRate(fps);

        // Frames are decoded and scaled one by one in list order; an empty list still produces a
        // GIF with no frames.
        if (frames.size() > 0) {
            for (int i = 0; i < frames.size(); i++) {
                Bitmap frame = BitmapFactory.decodeFile(frames.get(i));
                encoder.addFrame(scaleBitmap(frame, width, height));
            }
        }
        encoder.finish();
        // The whole GIF is held in memory and written to dest only after encoding finishes,
        // overwriting any existing file.
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            outputStream.writeTo(fos);
            outputStream.flush();
            fos.flush();
            outputStream.close();
        }
    }


    /**
     * 保存bitmap到指定路径path下，并进行压缩处理
     */
    public static void saveJpeg(Bitmap bmp, String path, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Write failures are printed and not thrown, so the caller gets no signal that the file
        // was not written.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveScaledJpeg(Bitmap raw, String path, int width, int height, int quality) {
        Bitmap scaled = scaleBitmap(raw, width, height);
        saveJpeg(scaled, path, quality);
    }

    public static void savePng(Bitmap bmp, String path, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the compressor ignores the quality argument.
        bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到缓存缩略图所在路径
     */
    public static String getThumbCachePath(Context ctx, String videoPath) {
        // The file name is the digest of the video path with no extension, so one path always maps
        // to the same cache file.
        return MiscUtils.withTrailingSeparator(ctx.getExternalCacheDir().getPath()) + Md5Utils.md5OfString(videoPath);
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is returned; "a/b/c.mp4" gives
        // "c.mp4".
        int start = path.lastIndexOf("/");
        int end = path.length();
        return path.substring(start + 1, end);
    }

    /**
     * 将bitmap转化为JPEG格式文件
     * 并且限制不能超过32Kb。。
     */
    public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
        Bitmap bm;
        // Both sides take the shorter edge, so a square is cut from the top-left corner; a
        // 1080x1920 bitmap starts at 1080x1080.
        int width = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        int height = bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        final Rect square = new Rect(0, 0, width, height);
        while (true) {
            // Each pass draws the same square of the source into a new, smaller bitmap.
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(bitmap, square, new Rect(0, 0, width, height), null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            bm.recycle();
            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();

                // Encoding stops once under 32768 bytes; the source is recycled only here, and
                // only when asked.
                if (bytes.length < 32768) {
                    if (recycle)
                        bitmap.recycle();
                    return bytes;
                }
            } catch (Exception e) {
                // 关闭失败时继续重试
            }
            // Each retry shrinks the side to three quarters with integer division: 1080, 810, 607,
            // 455 and so on.
            width = width * 3 / 4;
            height = height * 3 / 4;
        }
    }
}
