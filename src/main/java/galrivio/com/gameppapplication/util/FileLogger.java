/*
 * Writes debug messages to logcat and, while a marker path exists, also appends them to one log
 * file per day under the logs directory.
 */
package galrivio.com.gameppapplication.util;

import android.util.Log;

import galrivio.com.gameppapplication.common.StoragePaths;

import java.io.File;

/**
 * 文件记录日志程序
 * 即保存log至磁盘并于debugging使用
 */
public class FileLogger {

    /**
     * 记录debug信息
     */
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        // The switch is checked on every call, so creating or deleting the marker takes effect
        // without a restart.
        if (FileLogger.isLogEnabled()) {
            String log = String.format("", TimeUtil.formatDateTime(System.currentTimeMillis()), tag, msg);
            FileUtils.appendToFile(getLogFilePath(), log);
        }
    }

    /**
     * 判断是否开启logging
     */
    private static boolean isLogEnabled() {
        File logOn = new File(StoragePaths.LOG_ON_DIR);
        return logOn.exists();
    }


    private static String getLogFilePath() {
        File logsDir = new File(StoragePaths.LOGS_DIR);
        if (!logsDir.exists())
            logsDir.mkdirs();
        // The file name is the current date, so entries roll over to a new file each day.
        String date = TimeUtil.formatDate(System.currentTimeMillis());
        return StoragePaths.LOGS_DIR + date + ".log";
    }

}
