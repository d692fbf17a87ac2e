/*
 * Repeatedly finds hosts on the local network and checks which of them answer a short TCP
 * handshake on each port in LanConstants.PORTS. run() calls scanOnce() and then waits five
 * seconds, until stop() clears the flag. scanOnce() gets host addresses from IpUtil and submits
 * one DeviceProbeTask per port and host to the pool. It then waits on the futures in submission
 * order and hands the answering devices to the ScanListener. Results also go into the static
 * foundDevices set, which all scanner instances share.
 */
package galrivio.com.gameppapplication.lan;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import galrivio.com.gameppapplication.bean.AreaDeviceBean;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.helper.IpUtil;
import galrivio.com.gameppapplication.util.MiscUtils;

import java.io.IOException;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LanDeviceScanner implements Runnable {

    /**
     * Used both as the connect timeout and as the socket read timeout, so a probe waits about 3 s
     * to connect and up to 3 s on each blocking read.
     */
    private static final int TIMEOUT_MS = 3000;

    private static final String TAG = "LanDeviceScanner";

    private Context context;

    private ScanListener listener;

    /**
     * Each scanner has its own pool of 50 threads, so stopping one leaves a later one scanning.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(50);

    /**
     * After a scan that finds devices, this holds the very set passed to onDevicesFound, so
     * clearFoundDevices() also empties the set the listener received.
     */
    private static Set<LanDevice> foundDevices = new HashSet<>();

    /**
     * Read only at the top of the run() loop, so clearing it does not cut short a scan or sleep
     * already under way.
     */
    private boolean running = true;

    public static Set<LanDevice> getFoundDevices() {
        return foundDevices;
    }

    public static void clearFoundDevices() {
        foundDevices.clear();
    }

    public LanDeviceScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void run() {
        while (running) {
            long before = System.currentTimeMillis();
            scanOnce();
            long after = System.currentTimeMillis();
            // Prints the scan's duration in seconds; for example, 4250 ms prints 4.25.
            System.out.println("time spent :" + (after - before) / 1000.0);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This shuts down this scanner's pool; a new scanner has a pool of its own.
     */
    public void stop() {
        running = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void scanOnce() {
        String localIp = IpUtil.getLocalIp(context);
        IpUtil.prepareNetwork(context);
        List<AreaDeviceBean> allLanDevices = new ArrayList<>();
        int i = 0;
        // Asks IpUtil for hosts up to 8 times, pausing one second after each empty answer. With no
        // hosts this takes about 8 s, no probes are submitted, and the scan ends in onNoDevices.
        while (allLanDevices.size() == 0 && i < 8) {
            allLanDevices.addAll(IpUtil.findDevices(localIp));
            SystemClock.sleep(allLanDevices.size() > 0 ? 0 : 1000);
            i++;
        }
        Log.i(TAG, "startScan: allLanDevices=" + allLanDevices.toString());
        List<Future<LanDevice>> probeTasks = new ArrayList<>();
        // One task per port and host pair; for example, 2 ports and 5 hosts give 10 probes, run
        // concurrently on up to 50 threads.
        for (Integer port : LanConstants.PORTS) {
            for (AreaDeviceBean device : allLanDevices) {
                DeviceProbeTask deviceProbeTask = new DeviceProbeTask(port, device);
                try {
                    // Once stop() has shut the pool, submit throws RejectedExecutionException,
                    // which is caught here for each remaining pair.
                    probeTasks.add(executor.submit(deviceProbeTask));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Set<LanDevice> tmpDevices = new HashSet<>();
        for (Future<LanDevice> task : probeTasks) {
            try {
                // Blocks until that probe ends. Probes that fail to connect or time out rethrow
                // from call() and arrive as ExecutionException.
                LanDevice device = task.get();
                if (device != null) {
                    tmpDevices.add(device);
                    Log.i(TAG, "available device:" + device.toString());
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.i(TAG, "startScan: " + e.toString());
            }
        }
        // An empty scan leaves foundDevices as it was; only a non-empty result replaces it, after
        // the listener has seen it.
        if (tmpDevices.isEmpty()) {
            listener.onNoDevices();
        } else {
            listener.onDevicesFound(tmpDevices);
            foundDevices = tmpDevices;
        }
    }

    /**
     * Connects to one host and port and writes the single byte 0x01. A reply starting with 0x10
     * becomes a LanDevice named from the reply; any other first byte yields null.
     */
    public static class DeviceProbeTask implements Callable<LanDevice> {
        private int port;
        private AreaDeviceBean device;
        private Socket socket;
        private OutputStream outputStream;
        private InputStream inputStream;

        @Override
        public LanDevice call() throws Exception {
            try {
                return probe();
            } catch (Exception e) {
                // A failed or timed-out probe closes its socket too.
                socket.close();
                throw e;
            }
        }

        public DeviceProbeTask(int port, AreaDeviceBean device) {
            this.port = port;
            this.device = device;
        }


        public LanDevice probe() throws Exception {
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(device.getIp(), port);
            socket.connect(socketAddress, TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                outputStream.write(0x01);
                // 通知发送缓存去发送，而不是等大小到了才发送
                outputStream.flush();
                int read = inputStream.read();
                if (read == 0x10) {
                    // Reply layout after the marker byte: 115 bytes that are read and ignored,
                    // then a 100-byte name field.
                    byte[] remain = new byte[115];
                    byte[] deviceNameBytes = new byte[100];
                    // readFully waits for the whole field, however the reply is split.
                    DataInputStream in = new DataInputStream(inputStream);
                    in.readFully(remain);
                    in.readFully(deviceNameBytes);
                    // The name ends at the first zero byte.
                    int nameEnding = MiscUtils.indexOfByte(deviceNameBytes, (byte) 0);
                    // Decoded with the platform default charset.
                    String deviceName = new String(deviceNameBytes, 0, nameEnding);
                    final LanDevice lanDevice = new LanDevice();
                    lanDevice.mIp = device.getIp();
                    lanDevice.mPort = port;
                    lanDevice.mName = deviceName;
                    closeQuietly();
                    return lanDevice;
                }
            }
            closeQuietly();
            return null;
        }


        /**
         * Sends a 216-byte message, all zero except a first byte of 0x06, before closing. A failed
         * write is printed, and the streams and socket are still closed in the finally block. Does
         * nothing if the socket never connected.
         */
        private void closeQuietly() {
            if (null == socket || !socket.isConnected()) {
                return;
            }
            try {
                byte[] bytes = new byte[216];
                bytes[0] = 0x06; // int 4字节 使用小端
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != outputStream) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (null != inputStream) {
                        inputStream.close();
                    }
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Called on the thread executing run(), once per scan: onNoDevices when no probe answered,
     * otherwise onDevicesFound with the new set.
     */
    public interface ScanListener {
        void onDevicesFound(Set<LanDevice> devices);

        void onNoDevices();
    }
}
