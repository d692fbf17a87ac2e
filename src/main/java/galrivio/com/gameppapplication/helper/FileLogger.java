/*
 * Writes debug messages to logcat and, while a marker path exists on storage, also appends them to
 * a log file per day. Each entry is a timestamp line followed by a "tag: msg" line, both ended
 * with CRLF.
 */
package galrivio.com.gameppapplication.helper;

import android.util.Log;

import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.TimeUtil;

import java.io.File;

public class FileLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        if (isLogEnabled()) {
            FileUtils.appendToFile(getLogPath(), String.format("%s\r\n%s: %s\r\n", TimeUtil.formatDateTime(System.currentTimeMillis()), tag, msg));
        }
    }

    // logging to file is on only while the marker path exists
    private static boolean isLogEnabled() {
        return new File(StoragePaths.LOG_ON_DIR).exists();
    }

    private static String getLogPath() {
        File logFolder = new File(StoragePaths.LOGS_DIR);
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        // The file name comes from the current date, so all entries from the same day share one
        // file.
        String fileName = TimeUtil.formatDate(System.currentTimeMillis());
        return StoragePaths.LOGS_DIR + fileName + ".log";
    }
}
