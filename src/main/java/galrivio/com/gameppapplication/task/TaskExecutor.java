/*
 * Static entry points that wrap each file operation in a FileTask and submit it to a shared pool
 * of two threads. At most two operations run at once, and later ones wait in the queue. Results
 * come back through FileTask.Callback on the main thread, except for deleteFilesAsync, which
 * reports nothing.
 */
package galrivio.com.gameppapplication.task;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行
 */
public class TaskExecutor {
    private static TaskExecutor sInstance;
    /**
     * Created when the class loads and never shut down in this class.
     */
    private static ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    private TaskExecutor() {
    }

    /**
     * Creates the instance on the first call; the static methods below do not use it.
     */
    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    public static void deleteFileAsync(String store, FileTask.Callback
            callback){
        FileTask fileTask =
                new FileTask(FileTask.TYPE_DELETE_FILE, store,
                callback);
        sExecutor.submit(fileTask);
    }

    /**
     * The list is read later on a pool thread, so the caller should not change it after
     * submitting.
     */
    public static void deleteFilesAsync(ArrayList<String> paths) {
        FileTask fileTask =
                new FileTask(FileTask.TYPE_DELETE_FILES, paths);
        sExecutor.submit(fileTask);
    }

    public static void readFileAsync(String fileName, FileTask.Callback callback) {
        FileTask fileTask =
                new FileTask(FileTask.TYPE_READ, fileName, callback);
        sExecutor.submit(fileTask);
    }

    public static void copyFileAsync(String from, String to, FileTask
            .Callback
            callback) {
        FileTask fileTask =
                new FileTask(FileTask.TYPE_COPY, from, to, callback);
        sExecutor.submit(fileTask);
    }

    public static void moveFileAsync(String from, String to, FileTask
            .Callback callback) {
        FileTask fileTask =
                new FileTask(FileTask.TYPE_MOVE, from, to, callback);
        sExecutor.submit(fileTask);
    }
}
