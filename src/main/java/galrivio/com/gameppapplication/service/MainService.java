/*
 * Runs the phone's side of the LAN sync in the background. On creation it registers on the default
 * EventBus and starts the scanner on its own thread. The scanner reports through the two
 * ScanListener callbacks, which repost each result as a set of devices. A DeviceEvent replaces the
 * polled device and its file-list poller. A MediaListEvent queues one transfer per listed section
 * on a single worker, so downloads run one after another. onDestroy stops the scanner, the poller
 * and the worker.
 */
package galrivio.com.gameppapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.event.DeviceEvent;
import galrivio.com.gameppapplication.event.MediaListEvent;
import galrivio.com.gameppapplication.lan.FileListManager;
import galrivio.com.gameppapplication.lan.LanDeviceScanner;
import galrivio.com.gameppapplication.lan.TransmitTask;
import galrivio.com.gameppapplication.ui.adapter.item.MediaSectionEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the sync: scans the LAN and posts each round's devices, keeps the file list
 * of the chosen device polled, and downloads its new files one at a time.
 */
public class MainService extends Service implements LanDeviceScanner.ScanListener {
    private LanDeviceScanner scanner;
    private FileListManager fileListManager;
    /**
     * The device chosen by the latest DeviceEvent; onMediaListEvent sends its transfers to it. It
     * stays null until the first DeviceEvent arrives.
     */
    private LanDevice device;
    /**
     * One worker thread, so queued TransmitTasks run strictly in submission order, never two at
     * once.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets the two @Subscribe methods receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        // The service serves as both the scanner's Context and its ScanListener.
        scanner = new LanDeviceScanner(this, this);
        new Thread(scanner).start();
    }

    @Override
    public void onDevicesFound(Set<LanDevice> devices) {
        EventBus.getDefault().post(devices);
    }

    @Override
    public void onNoDevices() {
        // An empty set is posted, so subscribers to device sets get the same event type whether or
        // not any device answered.
        EventBus.getDefault().post(new HashSet<LanDevice>());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(DeviceEvent event) {
        // The previous poller is stopped first, so only one device's file list is polled at a
        // time.
        if (fileListManager != null) {
            fileListManager.stop();
        }
        device = event.device;
        fileListManager = FileListManager.create(device);
        new Thread(fileListManager).start();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMediaListEvent(MediaListEvent event) {
        for (MediaSectionEntity section : event.list) {
            // Each section's t value becomes one TransmitTask for the current device, queued
            // behind any earlier downloads.
            downloads.execute(new TransmitTask(device, section.t));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        scanner.stop();
        if (fileListManager != null) {
            fileListManager.stop();
        }
        // shutdownNow interrupts the running transfer and drops the queued ones.
        downloads.shutdownNow();
    }
}
