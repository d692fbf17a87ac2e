/*
 * A Runnable that performs one file operation, chosen by its type code, on whatever thread runs
 * it, then posts the result to a callback on the main thread. Each constructor fills only the
 * fields its types need: a path list for deleting many files, a single path for delete and size
 * reading, and a source and target for copy and move. TaskExecutor builds these tasks and submits
 * them to its pool.
 */
package galrivio.com.gameppapplication.task;

import android.os.Handler;
import android.os.Looper;

import galrivio.com.gameppapplication.util.FileUtils;
import galrivio.com.gameppapplication.util.MiscUtils;
import galrivio.com.gameppapplication.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件操作
 */
public class FileTask implements Runnable {
    public final static int TYPE_DELETE_FILE = 1;
    public final static int TYPE_DELETE_FILES = 2;
    public final static int TYPE_COPY = 3;
    public final static int TYPE_MOVE = 4;
    public final static int TYPE_READ = 5;
    private String path;
    private String sourcePath;
    private String targetPath;

    private Callback callback;
    private int type;

    private ArrayList<String> paths;

    public FileTask(int type, ArrayList<String> paths) {
        this.type = type;
        this.paths = paths;
    }

    public FileTask(int type, String path, Callback callback) {
        this.type = type;
        this.callback = callback;
        this.path = path;
    }

    public FileTask(int type, String sourcePath, String targetPath, Callback
            callback) {
        this.type = type;
        this.callback = callback;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        // Bound to the main looper so every callback method runs on the UI thread, not the worker.
        Handler handler = new Handler(Looper.getMainLooper());
        // A type code not handled below does nothing and posts no callback.
        switch (type) {
            case TYPE_DELETE_FILE:
                FileUtils.forceDelete(path);
                // The delete, copy, move and read types need a non-null callback; the path-list
                // constructor sets none.
                handler.post(() -> callback.onDone());
                break;
            // Deletes each path in turn and reports nothing back to the caller.
            case TYPE_DELETE_FILES:
                for (String path :
                        paths) {
                    FileUtils.deleteFile(path);
                }
                break;
            case TYPE_COPY:
                final boolean success = FileUtils.copyFile(sourcePath,
                        targetPath);
                handler.post(() -> callback.onCopyDone(success, targetPath));
                break;
            case TYPE_MOVE:
                final boolean moved = FileUtils.renameFile(sourcePath, targetPath);
                handler.post(() -> callback.onMoveDone(moved, targetPath));
                break;
            case TYPE_READ:
                // The directory or file size is computed and formatted to text on the worker, so
                // only the string reaches the main thread.
                long length = SystemUtils.getFileSize(new File(path));
                final String size = MiscUtils.formatFileSize(length);
                handler.post(() -> callback.onResult(size));
                break;
        }
    }

    /**
     * A class with empty default methods, so callers override only the methods for the operation
     * they started.
     */
    public static class Callback {

        /**
         * 删除成功
         */
        public void onDone() {

        }

        /**
         * 返回文件大小
         */
        public void onResult(String value) {

        }

        /**
         * 拷贝成功
         */
        public void onCopyDone(boolean success, String msg) {
        }

        /**
         * 移动成功
         */
        public void onMoveDone(boolean success, String msg) {

        }
    }
}
