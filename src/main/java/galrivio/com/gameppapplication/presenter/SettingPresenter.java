/*
 * Drives the settings screen: it reads and clears the cache size through VersionModel's file
 * tasks, checks for a new version, and starts UpdateService. The view is set in the constructor
 * and set to null by detachView. Asynchronous callbacks check it before touching the screen, while
 * clearCache and startUpdateService use it directly and so need an attached view.
 */
package galrivio.com.gameppapplication.presenter;

import android.content.Intent;

import galrivio.com.gameppapplication.contract.SettingContract;
import galrivio.com.gameppapplication.contract.VersionContract;
import galrivio.com.gameppapplication.activity.SettingActivity;
import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.task.FileTask;
import galrivio.com.gameppapplication.model.VersionModel;
import galrivio.com.gameppapplication.http.DataCallback;
import galrivio.com.gameppapplication.service.UpdateService;

public class SettingPresenter implements SettingContract.Presenter {

    private SettingActivity view;
    private VersionContract.VersionModelContract model;

    public SettingPresenter(SettingActivity view) {
        this.view = view;
        this.model = new VersionModel();
    }

    @Override
    public void loadCacheSize() {
        //计算缓存大小
        calculateCacheSize();
    }

    @Override
    public void detachView() {
        // After this, pending file-task callbacks skip their screen updates.
        view = null;
    }

    @Override
    public void calculateCacheSize() {
        model.readCacheSize(new FileTask.Callback() {
            @Override
            public void onResult(String result) {
                // The screen may have been left before the size arrives.
                if (view != null)
                    view.setCacheSizeText(result);
            }
        });
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void clearCache() {
        // Disabled before the asynchronous clear starts; nothing in this class enables it again.
        view.setClearCacheEnabled(false);
        //清理缓存
        model.clearCache(new FileTask.Callback() {
            @Override
            public void onDone() {
                // The null check guards only the size text; the MEDIA_ENTITY rows are deleted
                // through the application's session even if the screen has already been left.
                if (view != null)
                    view.setCacheSizeText("0MB");
                //数据库也删除
                GamePPAPL.getDaoSession().getMediaEntityDao().deleteAll();
            }
        });
    }

    @Override
    public void checkVersion(DataCallback callback) {
        model.checkVersion(callback);
    }

    @Override
    public void startUpdateService(VersionInfo info) {
        Intent intent = new Intent(view, UpdateService.class);
        // The version info travels as its toString text rather than as an object, so UpdateService
        // has to read that text form.
        intent.putExtra("info", info.toString());
        view.startService(intent);
    }
}
