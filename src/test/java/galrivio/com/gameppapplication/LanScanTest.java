package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.connectWifi;
import static galrivio.com.gameppapplication.AppTestSupport.idleUntil;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.lan.LanConstants;
import galrivio.com.gameppapplication.lan.LanDeviceScanner;
import galrivio.com.gameppapplication.service.MainService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.PcServer;

@RunWith(RobolectricTestRunner.class)
public class LanScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aScanListsBothPcsAndATapConnectsOne() throws Exception {
        PcServer first = new PcServer(LanConstants.PORTS.get(0), "PC-A", folder.getRoot());
        PcServer second = new PcServer(LanConstants.PORTS.get(1), "PC-B", folder.getRoot());
        connectWifi();
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        try {
            View devices = activity.findViewById(R.id.card_devices);
            RecyclerView list = activity.findViewById(R.id.rv_devices);
            // Waits for both conditions together, the card visible and two rows bound, since the
            // card alone could show with only one PC listed.
            idleUntil(() -> devices.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

            View row = list.getChildAt(0);
            String name = ((TextView) row.findViewById(R.id.tv_device_list_pc_name)).getText().toString();
            assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.tv_device_list_pc_ip)).getText().toString());
            row.performClick();

            TextView status = activity.findViewById(R.id.tv_amaz_time_device_status);
            idleUntil(() -> status.getText().toString().equals("已连接" + name));
            // Once connected, the device card is hidden again.
            assertEquals(View.GONE, devices.getVisibility());
        } finally {
            // Teardown runs in reverse order of setup: the service first, then the activity, then
            // both servers, so their ports are freed even after a failure.
            service.destroy();
            close(controller);
            first.stop();
            second.stop();
        }
    }

    @Test
    public void aScannerStartedAfterAnotherStoppedStillFindsThePc() throws Exception {
        PcServer pc = new PcServer(LanConstants.PORTS.get(0), "PC-A", folder.getRoot());
        connectWifi();
        // A scanner with no listener is built and stopped without ever running, so any effect that
        // stopping has on later scanners shows up in the one below.
        new LanDeviceScanner(RuntimeEnvironment.getApplication(), null).stop();
        CompletableFuture<Set<LanDevice>> found = new CompletableFuture<>();
        LanDeviceScanner scanner = new LanDeviceScanner(RuntimeEnvironment.getApplication(), new LanDeviceScanner.ScanListener() {
            @Override
            public void onDevicesFound(Set<LanDevice> devices) {
                found.complete(devices);
            }

            @Override
            public void onNoDevices() {
                // Completing with an empty set turns a scan that finds nothing into a failed size
                // assertion instead of a 60-second timeout.
                found.complete(Collections.emptySet());
            }
        });
        new Thread(scanner).start();
        try {
            // Blocks the test thread until either callback fires; get throws TimeoutException if
            // neither fires within 60 seconds.
            Set<LanDevice> devices = found.get(60, TimeUnit.SECONDS);
            assertEquals(1, devices.size());
            assertEquals("PC-A", devices.iterator().next().mName);
        } finally {
            scanner.stop();
            pc.stop();
        }
    }
}
