/*
 * Handles each start request on one of two paths that end in the same download thread: an info
 * extra is parsed and downloaded directly, otherwise VersionModel's asynchronous check decides.
 * Each outcome shown here ends with stopSelf for that request's startId: an empty answer, a
 * version that is not newer or was ignored, a saved file, a non-200 answer or a caught
 * IOException. The service therefore stops once its most recent request is finished.
 */
package galrivio.com.gameppapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.event.VersionEvent;
import galrivio.com.gameppapplication.http.DataCallback;
import galrivio.com.gameppapplication.model.VersionModel;
import galrivio.com.gameppapplication.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a newer version of the app. With an "info" extra (VersionInfo as JSON) that version is
 * downloaded at once; without one the update server is asked first, and a version that is not newer
 * or that the user ignored is skipped. A finished download is posted as a VersionEvent.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private static final String DOWNLOAD_URL = "http://updates.example/app/android/";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like one without the extra, so the update server is asked.
        String info = intent == null ? null : intent.getStringExtra("info");
        if (info != null) {
            download(MiscUtils.fromJson(info, VersionInfo.class), startId);
        } else {
            // The callback decides later, on whatever thread VersionModel calls it from;
            // onStartCommand returns at once.
            new VersionModel().checkVersion(new DataCallback() {
                @Override
                public void onEmpty() {
                    stopSelf(startId);
                }

                @Override
                public <T> void onSuccess(T data) {
                    // The cast relies on checkVersion handing over a VersionInfo.
                    VersionInfo versionInfo = (VersionInfo) data;
                    if (isNewer(versionInfo) && !isIgnored(versionInfo)) {
                        download(versionInfo, startId);
                    } else {
                        stopSelf(startId);
                    }
                }
            });
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private boolean isNewer(VersionInfo versionInfo) {
        // Compares integer version codes: a server code of 12 against an installed 11 is newer,
        // while an equal code is not.
        return versionInfo.getVersionCode() > MiscUtils.getAppPackageInfo(this).versionCode;
    }

    private boolean isIgnored(VersionInfo versionInfo) {
        // A version counts as ignored when the VersionInfo table holds a row keyed by its version
        // code.
        return GamePPAPL.getDaoSession().getVersionInfoDao().load((long) versionInfo.getVersionCode()) != null;
    }

    private void download(VersionInfo versionInfo, int startId) {
        new Thread(() -> {
            // The folder must exist before FileOutputStream opens a file in it.
            MiscUtils.createDirectory(StoragePaths.DOWNLOAD_DIR);
            // The same name is used for the local file and the last part of the download URL.
            String path = StoragePaths.DOWNLOAD_DIR + versionInfo.getName();
            Request request = new Request.Builder().url(DOWNLOAD_URL + versionInfo.getName()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // Only a 200 answer writes the file and posts the event; any other code just ends
                // the request.
                if (response.code() == 200) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Posted after both streams are closed, so the file is complete when
                    // subscribers open it.
                    EventBus.getDefault().post(new VersionEvent(versionInfo, path));
                }
            } catch (IOException e) {
                Log.e(TAG, "download: " + e);
            }
            // Reached after a saved file, a non-200 answer or a caught IOException.
            stopSelf(startId);
        }).start();
    }
}
