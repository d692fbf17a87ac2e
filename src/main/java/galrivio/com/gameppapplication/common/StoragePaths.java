/*
 * Defines fixed paths under a GalriVio folder at the external storage root, computed once when the
 * class loads; these are only strings, and nothing here creates the folders.
 */
package galrivio.com.gameppapplication.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage. Each folder ends with a separator, so a file name can be
 * appended directly; LOG_ON_DIR is a marker whose presence turns file logging on.
 */
public class StoragePaths {
    /**
     * The storage root is read at class load, so the paths do not follow a later change of
     * external storage.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "GalriVio" + File.separator;
    public static final String THUMBS_DIR = ROOT_DIR + "thumbs" + File.separator;
    public static final String TEMP_DIR = ROOT_DIR + "temp" + File.separator;
    public static final String EDITOR_DIR = ROOT_DIR + "editor" + File.separator;
    public static final String EDITOR_THUMB_DIR = ROOT_DIR + "editor_thumbs" + File.separator;
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download" + File.separator;
    public static final String LOGS_DIR = ROOT_DIR + "logs" + File.separator;
    /**
     * No trailing separator here, because this path names the marker itself rather than a folder
     * to append names to.
     */
    public static final String LOG_ON_DIR = ROOT_DIR + "log_on";
}
