/*
 * Declares the settings model: reading and clearing the cache report through FileTask.Callback,
 * and version checks through DataCallback.
 */
package galrivio.com.gameppapplication.contract;

import galrivio.com.gameppapplication.http.DataCallback;
import galrivio.com.gameppapplication.task.FileTask;

public interface VersionContract {

    interface VersionModelContract {
        void readCacheSize(FileTask.Callback callback);

        void clearCache(FileTask.Callback callback);

        void checkVersion(DataCallback callback);
    }
}
