/*
 * Drives one manual run of the app. It starts the local servers, points the JVM's HTTP and HTTPS
 * proxy settings at them and puts the device on Wi-Fi. It then launches MainActivity and creates
 * and starts by hand each service the activity asked for, since Robolectric only records start
 * requests. Between steps it pumps the main looper for fixed wall-clock periods so that background
 * threads can deliver results, then prints the visible view tree. At the end it destroys the
 * services, closes the activity and stops the servers.
 */
package galrivio.com.gameppapplication;

import static galrivio.com.gameppapplication.AppTestSupport.close;
import static galrivio.com.gameppapplication.AppTestSupport.connectWifi;
import static galrivio.com.gameppapplication.AppTestSupport.launchMain;
import static galrivio.com.gameppapplication.AppTestSupport.standIn;
import static galrivio.com.gameppapplication.AppTestSupport.useHttpsProxy;
import static galrivio.com.gameppapplication.AppTestSupport.useProxyPort;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galrivio.com.gameppapplication.activity.MainActivity;
import galrivio.com.gameppapplication.lan.LanConstants;
import galrivio.com.gameppapplication.service.MainService;
import galrivio.com.gameppapplication.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.NewsServer;
import standin.PcServer;

/**
 * Starts the app the way a phone would, with Robolectric as the phone: the stand-in news and update
 * server and the stand-in PC run on 127.0.0.1, the phone is on Wi-Fi at 127.0.0.1, and the services
 * the app asks for are run. It prints what the screen shows on the news tab, then on the AmazTime
 * tab once the PC's images are synced. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, and the port actually used is read back with getPort for the proxy
        // setting.
        NewsServer server = new NewsServer(0, standIn("news.json"), standIn("version.json"), standIn("GalriVio-1.1.apk"));
        useProxyPort(server.getPort());
        useHttpsProxy(server);
        // The PC listens on the first of PORTS, one of the ports the scanner probes on every host.
        PcServer pc = new PcServer(LanConstants.PORTS.get(0), "GalriVio-PC", standIn("pc"));
        // Wi-Fi is set before the activity launches, so it is in place when the activity and its
        // services start.
        connectWifi();

        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        List<ServiceController<?>> services = new ArrayList<>();
        // The recorded start requests are taken one by one until none is left; intents for other
        // services are ignored.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(MainService.class.getName())) {
                // Each service gets its own startId, so UpdateService's stopSelf(startId) matches
                // the request it was started with.
                services.add(Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1));
            } else if (intent.getComponent().getClassName().equals(UpdateService.class.getName())) {
                services.add(Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 2));
            }
        }
        // Five seconds for the first tab's data to arrive over the proxy.
        run(5000);
        print("资讯", activity);

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // Twenty seconds cover the LAN scan, the file-list poll and the downloads from the PC.
        run(20000);
        print("精彩时刻", activity);

        // The services are destroyed first, so their threads stop before the servers they talk to
        // go away.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        close(controller);
        pc.stop();
        server.stop();
    }

    /**
     * Wall-clock loop: idle runs every task posted to the main looper, and the sleep leaves time
     * for background threads to post more.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(String tab, MainActivity activity) {
        System.out.println("==== screen: " + tab + " ====");
        print(activity.getWindow().getDecorView(), "");
        // The latest dialog is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("====");
    }

    private static void print(View view, String indent) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Text is printed indented by tree depth and a drawable as "[image]". An empty TextView
        // prints nothing, but its children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
