/*
 * Checks the settings screen, the update flow and WebActivity. serve starts a NewsServer that
 * answers news, a version file and an APK, and routes plain and HTTPS traffic to it through
 * useProxyPort and useHttpsProxy. stop shuts the server down and resets the proxy port after each
 * test. Robolectric only records the services an activity starts, so the update tests run
 * UpdateService themselves with runUpdateService. They then inspect the download folder and the
 * version table.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.connectWifi;
import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static galrivio.com.gameppapplication.AppTestSupport.standIn;
import static galrivio.com.gameppapplication.AppTestSupport.useHttpsProxy;
import static galrivio.com.gameppapplication.AppTestSupport.useProxyPort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.activity.SettingActivity;
import galrivio.com.gameppapplication.activity.WebActivity;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.bean.VersionInfo;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.service.UpdateService;
import galrivio.com.gameppapplication.util.MiscUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {
    /**
     * The APK the server hands out; the downloaded copy is compared with it byte for byte.
     */
    private static final File APK = standIn("GalriVio-1.1.apk");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NewsServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        useProxyPort(9);
    }

    private void serve(File version) throws Exception {
        server = new NewsServer(0, standIn("news.json"), version, APK);
        useProxyPort(server.getPort());
        useHttpsProxy(server);
    }

    private File sameVersion() throws Exception {
        File same = folder.newFile("version.json");
        // Version 1.0 with versionCode 1 makes the check report nothing newer. The name still
        // points at the 1.1 APK, so any download would leave that file behind and be caught by the
        // tests.
        Files.write(same.toPath(), ("{\"version\":\"1.0\",\"versionCode\":1,\"name\":\"GalriVio-1.1.apk\"}")
                .getBytes(StandardCharsets.UTF_8));
        return same;
    }

    /**
     * Does the host's part: runs the update service the app asked for, until it stops itself.
     */
    private void runUpdateService(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1. isStoppedBySelf turns true once the
        // service calls stopSelf, which marks its work as finished.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void clearingTheCacheEmptiesTheFolderAndTheMediaTable() throws Exception {
        // A 2048-byte temp file and a matching media row make the cache size show
        // formatFileSize(2048) before clearing. After the dialog is confirmed, the size must read
        // 0MB, ROOT_DIR must be gone and the media table must be empty.
        MiscUtils.createDirectory(StoragePaths.TEMP_DIR);
        Files.write(new File(StoragePaths.TEMP_DIR, "clip.mp4.tmp").toPath(), new byte[2048]);
        GamePPAPL.getDaoSession().getMediaEntityDao().insert(new MediaEntity(2, "clip.mp4", 2048, 1, "", null, null, 0, "md5"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_data);
        idleUntil(() -> MiscUtils.formatFileSize(2048).contentEquals(size.getText()));

        settings.findViewById(R.id.rl_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> "0MB".contentEquals(size.getText()));
        assertFalse(new File(StoragePaths.ROOT_DIR).exists());
        assertEquals(0, GamePPAPL.getDaoSession().getMediaEntityDao().count());
    }

    @Test
    public void aNewerVersionIsDownloadedOfferedAndOnceIgnoredSkipped() throws Exception {
        serve(standIn("version.json"));
        connectWifi();
        ActivityController<MainActivity> controller = launchMain();
        // MainActivity may start other services first, so the recorded starts are walked until the
        // UpdateService intent turns up.
        Intent update = shadowOf(controller.get()).getNextStartedService();
        while (!UpdateService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(controller.get()).getNextStartedService();
        }
        runUpdateService(update);

        // After the service runs, the APK must be in DOWNLOAD_DIR with the served bytes, and
        // MainActivity must then show the offer dialog naming version 1.1.
        File apk = new File(StoragePaths.DOWNLOAD_DIR + "GalriVio-1.1.apk");
        assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) offer.findViewById(R.id.latest_version)).getText().toString());

        // The neutral button ignores this version. It must store a VersionInfo row keyed 2, the
        // new versionCode. A second run of the service with the same intent must then not download
        // again.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(GamePPAPL.getDaoSession().getVersionInfoDao().load(2L));
        // The file is deleted first so that any new download would show up.
        apk.delete();
        runUpdateService(update);
        assertFalse(apk.exists());
        close(controller);
    }

    @Test
    public void checkingForUpdatesOffersOnlyANewerVersion() throws Exception {
        serve(standIn("version.json"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The dialog appears at once and is filled when the server answers, so the test waits for
        // the version text.
        settings.findViewById(R.id.ll_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView latest = dialog.findViewById(R.id.latest_version);
        idleUntil(() -> latest.length() > 0);
        assertEquals("1.1", latest.getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        View update = dialog.findViewById(R.id.update_btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        // Pressing update starts UpdateService with the version as JSON under "info"; versionCode
        // 2 shows it came from the served version file.
        update.performClick();
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(2, MiscUtils.fromJson(download.getStringExtra("info"), VersionInfo.class).getVersionCode());

        // The second round serves the same-version file, so the dialog shows 1.0 and hides the
        // update button.
        server.stop();
        serve(sameVersion());
        settings.findViewById(R.id.ll_update).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        TextView shown = again.findViewById(R.id.latest_version);
        idleUntil(() -> shown.length() > 0);
        assertEquals("1.0", shown.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void theSameVersionIsNotDownloaded() throws Exception {
        serve(sameVersion());
        // With an empty intent the service is expected to compare the served version itself and
        // stop without writing the APK.
        runUpdateService(new Intent());
        assertFalse(new File(StoragePaths.DOWNLOAD_DIR + "GalriVio-1.1.apk").exists());
    }

    @Test
    public void theWebPageLoadsItsAddressAndShowsItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://d.example/app/android/web/about.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.web_webview);
        assertEquals("http://d.example/app/android/web/about.html", shadowOf(webView).getLastLoadedUrl());

        // The title arrives through the WebChromeClient, so the test calls onReceivedTitle on the
        // client the activity installed and checks that the title bar copies it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "关于");
        assertEquals("关于", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
