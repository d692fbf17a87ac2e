/*
 * Declares the settings screen's roles: the view shows the cache size, enables clearing, reports
 * clear start and finish and shows the clear and update dialogs; the presenter measures and clears
 * the cache, reports progress, checks the version and starts the update service.
 */
package galrivio.com.gameppapplication.contract;

import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.http.DataCallback;

public interface SettingContract {

    interface SettingView {
        void setCacheSizeText(String text);

        void setClearCacheEnabled(boolean enabled);

        void onClearCacheStart();

        void onClearCacheFinish();

        void showClearCacheDialog();

        void showUpdateDialog();

        void onVersionChecked();
    }

    interface Presenter {
        void loadCacheSize();

        void detachView();

        void calculateCacheSize();

        void onProgress(int progress);

        void clearCache();

        /**
         * The check result comes back through DataCallback, and startUpdateService then takes the
         * VersionInfo to download.
         */
        void checkVersion(DataCallback callback);

        void startUpdateService(VersionInfo info);
    }
}
