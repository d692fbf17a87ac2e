package galrivio.com.gameppapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import galrivio.com.gameppapplication.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import standin.NewsServer;

/**
 * The host's part in the tests: permissions, the Wi-Fi network, the stand-in servers' files, and
 * running the main looper while the app's background work finishes.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static File standIn(String name) {
        return new File("src/test/resources/standin", name);
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void useProxyPort(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Points the phone's HTTPS proxy at the stand-in server's tunnel, and has the phone trust the
     * stand-in's certificate, as a device with that certificate installed would.
     */
    static void useHttpsProxy(NewsServer server) throws Exception {
        File keyStore = standIn("standin.p12");
        System.setProperty("https.proxyPort", String.valueOf(server.serveHttps(keyStore)));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", NewsServer.KEY_STORE_PASSWORD);
    }

    static ActivityController<MainActivity> launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Finishes and destroys the screen, so the fragments it leaves for the next test keep no view
     * state.
     */
    static void close(ActivityController<?> controller) {
        controller.get().finish();
        controller.destroy();
    }

    /**
     * Puts the device on Wi-Fi with the address 127.0.0.1, so the LAN is this machine only.
     */
    static void connectWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
