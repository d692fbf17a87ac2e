/*
 * Covers the two ways the sync screen is pointed at a PC without a scan, a scanned QR text and a
 * posted DeviceEvent, and the download that follows a connection. Every test starts from the state
 * built in start: Wi-Fi on, MainActivity on its notifications tab and MainService created. stop
 * undoes that in reverse order and stops the PC only if the test created one.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.connectWifi;
import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static galrivio.com.gameppapplication.AppTestSupport.standIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.bean.MediaEntity;
import galrivio.com.gameppapplication.common.GamePPAPL;
import galrivio.com.gameppapplication.common.StoragePaths;
import galrivio.com.gameppapplication.event.DeviceEvent;
import galrivio.com.gameppapplication.fragment.AmazTimeFragment;
import galrivio.com.gameppapplication.service.MainService;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;
import galrivio.com.gameppapplication.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.PcServer;

/**
 * The PC listens on a port the scanner does not probe, so only the QR code or the device event of
 * each test leads the app to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSyncTest {
    /**
     * Stays null in tests that never start a PC, which is why stop checks it before stopping.
     */
    private PcServer pc;
    private ActivityController<MainActivity> controller;
    private ServiceController<MainService> service;

    @Rule
    public TemporaryFolder pcFolder = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        connectWifi();
        controller = launchMain();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        service = Robolectric.buildService(MainService.class).create();
    }

    @After
    public void stop() throws Exception {
        service.destroy();
        close(controller);
        if (pc != null) {
            pc.stop();
        }
    }

    /**
     * Delivers the text straight to AmazTimeFragment's onActivityResult as an OK result with
     * result_type 1, skipping any camera screen; it relies on the fragment instance that start
     * made visible.
     */
    private void scanResult(String text) {
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        AmazTimeFragment.getInstance().onActivityResult(0x103, Activity.RESULT_OK, result);
    }

    @Test
    public void aScannedDeviceListIsProbedAndConnected() throws Exception {
        pc = new PcServer(0, "PC-QR", pcFolder.getRoot());
        scanResult("[{\"mIp\":\"127.0.0.1\",\"mPort\":" + pc.getPort() + ",\"mName\":\"QR\"}]");
        TextView status = controller.get().findViewById(R.id.tv_amaz_time_device_status);
        idleUntil(() -> status.getText().toString().equals("已连接PC-QR"));
    }

    @Test
    public void aScanThatIsNoDeviceListFails() {
        scanResult("not a device list");
        // String.valueOf turns the null returned before any toast has shown into the text "null",
        // so the wait keeps polling instead of throwing.
        idleUntil(() -> "解析二维码失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewImageOnThePcIsDownloadedStoredAndListed() throws Exception {
        File original = standIn("pc/photo.png");
        Files.copy(original.toPath(), new File(pcFolder.getRoot(), "photo.png").toPath());
        pc = new PcServer(0, "PC-QR", pcFolder.getRoot());
        LanDevice device = new LanDevice();
        device.mIp = "127.0.0.1";
        device.mPort = pc.getPort();
        device.mName = "PC-QR";
        // Posting the event on the default bus connects to the device directly; the sync then runs
        // asynchronously, hence the wait on the row count.
        EventBus.getDefault().post(new DeviceEvent(device));

        idleUntil(() -> GamePPAPL.getDaoSession().getMediaEntityDao().count() == 1);
        MediaEntity stored = GamePPAPL.getDaoSession().getMediaEntityDao().loadAll().get(0);
        assertEquals("photo.png", stored.mFileName);
        // The download is stored in the temp folder under the file name plus ".tmp", and its bytes
        // must match the source exactly.
        assertEquals(StoragePaths.TEMP_DIR + "photo.png.tmp", stored.mStorePath);
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(stored.mStorePath).toPath()));
        assertTrue(new File(stored.mThumbPath).isFile());

        RecyclerView preview = controller.get().findViewById(R.id.rv_preview_media_section);
        List<MediaSectionEntity> rows = ((BaseQuickAdapter<MediaSectionEntity, ?>) preview.getAdapter()).getData();
        // The preview groups rows under date headers: row 0 is today's header and row 1 is the
        // downloaded photo.
        assertEquals(TimeUtil.formatDate(System.currentTimeMillis()), rows.get(0).header);
        assertEquals("photo.png", rows.get(1).t.mFileName);
    }
}
