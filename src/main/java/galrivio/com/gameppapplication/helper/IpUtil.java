/*
 * Scans the phone's Wi-Fi /24 for hosts that accept TCP connections on the app's ports. getLocalIp
 * turns WifiInfo's int address into dotted text; findDevices takes that text, keeps the first
 * three octets and probes hosts 1 to 254 on 32 threads; isListening tries each port with a short
 * connect timeout. prepareNetwork holds a static Wi-Fi lock at full performance, shared across
 * calls, so the radio stays awake during the scan.
 */
package galrivio.com.gameppapplication.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import galrivio.com.gameppapplication.bean.AreaDeviceBean;
import galrivio.com.gameppapplication.lan.LanConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Finds hosts on the local network. Only the /24 of the phone's own Wi-Fi address is searched, by
 * connecting to the app's ports; no neighbour table is read.
 */
public class IpUtil {
    private static final String TAG = "IpUtil";
    /**
     * Each silent port costs up to 300 ms; 254 hosts over 32 threads take 8 rounds, so a scan
     * where nothing answers lasts about 8 times the number of ports times 300 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 300;
    private static WifiManager.WifiLock wifiLock;

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The Wi-Fi address as dotted text. WifiInfo keeps it as an int with the first byte lowest.
     */
    public static String getLocalIp(Context context) {
        // An address of 0 becomes 0.0.0.0.
        int ip = getWifiManager(context).getConnectionInfo().getIpAddress();
        // Byte 0 is the lowest: int 0x04030201 gives 1.2.3.4. The >> shift copies the sign bit,
        // but the & 0xff mask drops it, so octets above 127 still print correctly.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * Keeps Wi-Fi awake while the scanner searches.
     */
    public static void prepareNetwork(Context context) {
        if (wifiLock == null) {
            wifiLock = getWifiManager(context).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
            // Created once and reused; with reference counting off, one release undoes any number
            // of acquire calls, so repeated prepareNetwork calls do not stack.
            wifiLock.setReferenceCounted(false);
        }
        wifiLock.acquire();
    }

    /**
     * The hosts of localIp's /24 that accept a connection on one of LanConstants.PORTS.
     */
    public static List<AreaDeviceBean> findDevices(String localIp) {
        // Keeps everything up to and including the last dot, so a.b.c.d gives a.b.c.; text with no
        // dot gives an empty prefix, and the hosts become 1 to 254.
        String prefix = localIp.substring(0, localIp.lastIndexOf('.') + 1);
        ExecutorService pool = Executors.newFixedThreadPool(32);
        List<Future<AreaDeviceBean>> checks = new ArrayList<>();
        // Hosts 1 to 254 skip a /24's .0 network and .255 broadcast addresses; the phone's own
        // address is probed too.
        for (int host = 1; host < 255; host++) {
            final String ip = prefix + host;
            // The address serves as both name and ip, and null marks a host that did not answer.
            checks.add(pool.submit(() -> isListening(ip) ? new AreaDeviceBean(ip, ip) : null));
        }
        List<AreaDeviceBean> devices = new ArrayList<>();
        // Results are collected in submission order, so devices come out sorted by last octet; get
        // blocks until each check finishes.
        for (Future<AreaDeviceBean> check : checks) {
            try {
                AreaDeviceBean device = check.get();
                if (device != null) {
                    devices.add(device);
                }
            } catch (Exception e) {
                Log.i(TAG, "findDevices: " + e);
            }
        }
        // Every future has finished by now, so shutdown lets the pool's threads exit; each call
        // builds a new pool.
        pool.shutdown();
        return devices;
    }

    private static boolean isListening(String ip) {
        for (int port : LanConstants.PORTS) {
            // try-with-resources closes the socket whether the connect succeeds or fails, and the
            // first port that accepts ends the search for this host.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                return true;
            } catch (IOException e) {
                // nothing on this port
            }
        }
        return false;
    }
}
