/*
 * Reports and clears the app's storage under StoragePaths.ROOT_DIR through TaskExecutor file
 * tasks, and fetches version information over HTTP. Each call returns at once, and results arrive
 * through the callback passed in.
 */
package galrivio.com.gameppapplication.model;

import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.contract.VersionContract;
import galrivio.com.gameppapplication.http.AsyncHttpClient;
import galrivio.com.gameppapplication.http.DataCallback;
import galrivio.com.gameppapplication.task.FileTask;
import galrivio.com.gameppapplication.task.TaskExecutor;

/**
 * VersionChecker Model
 */
public class VersionModel implements VersionContract.VersionModelContract {
    @Override
    public void readCacheSize(FileTask.Callback callback) {
        TaskExecutor.readFileAsync(StoragePaths.ROOT_DIR, callback);
    }

    @Override
    public void clearCache(FileTask.Callback callback) {
        // Runs a force delete of the whole root directory on the pool; callback.onDone is posted
        // to the main thread afterward.
        TaskExecutor.deleteFileAsync(StoragePaths.ROOT_DIR, callback);
    }

    @Override
    public void checkVersion(DataCallback callback) {
        // The client is built with 10 * 1000 and asked to map the response to VersionInfo before
        // handing it to callback.
        AsyncHttpClient httpClient = new AsyncHttpClient(10 * 1000);
        httpClient.getObjectAsync("http://updates.example/app/android/version.json",
                VersionInfo.class,
                callback);
    }
}
