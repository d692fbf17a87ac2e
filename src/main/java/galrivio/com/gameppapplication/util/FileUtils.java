/*
 * Holds static file helpers on path strings: appending text, copying, deleting, moving, and
 * finding the shared media folders. Append and copy log an IOException instead of throwing it, and
 * copy reports failure as false, which renameFile passes on. Every folder getter creates its
 * folder before returning the path, which ends in a separator so a file name can be appended
 * directly.
 */
package galrivio.com.gameppapplication.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String APP_FOLDER = "GalriVio";

    public static void appendToFile(String path, String text) {
        // true opens the file in append mode; the file is created if it does not exist yet.
        try (OutputStream out = new FileOutputStream(path, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "appendToFile: " + e);
        }
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // true is returned only after the last chunk has been written.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile: " + e);
            return false;
        }
    }

    /**
     * Deletes one file; a null path or a missing file gives false.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void forceDelete(String path) {
        forceDelete(new File(path));
    }

    private static void forceDelete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                forceDelete(child);
            }
        }
        // A folder is deleted after its children, since only an empty folder can be removed.
        file.delete();
    }

    /**
     * Moves a file, copying it where a plain rename is not possible.
     */
    public static boolean renameFile(String from, String to) {
        // renameTo can fail, for example across storage volumes; the move then falls back to copy
        // and delete.
        if (new File(from).renameTo(new File(to))) {
            return true;
        }
        // The source is deleted only if the copy succeeded, so a failed copy keeps the original.
        return copyFile(from, to) && new File(from).delete();
    }

    public static String getMoviesDirectory() {
        return publicDirectory(Environment.DIRECTORY_MOVIES);
    }

    public static String getMusicDirectory() {
        return publicDirectory(Environment.DIRECTORY_MUSIC);
    }

    public static String getPicturesDirectory() {
        return publicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Where images saved to the album go; outside the app's cache, so clearing the cache keeps them.
     */
    public static String getSavedImageDir() {
        // For example, the public Pictures path with "GalriVio/" appended, created if missing.
        return created(getPicturesDirectory() + APP_FOLDER + File.separator);
    }

    public static String getSavedVideoDir() {
        return created(getMoviesDirectory() + APP_FOLDER + File.separator);
    }

    private static String publicDirectory(String type) {
        // The trailing separator lets callers such as getSavedImageDir append a folder name
        // directly.
        return created(Environment.getExternalStoragePublicDirectory(type).getAbsolutePath() + File.separator);
    }

    private static String created(String dir) {
        MiscUtils.createDirectory(dir);
        return dir;
    }
}
