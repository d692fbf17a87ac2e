/*
 * Finds LAN devices, picks one to connect to and reports connection progress to the fragment.
 * Devices come either from the scanner's current set (searchDevices) or from a device-set event on
 * the default EventBus. Both paths store the list in the LanDeviceCache model and auto-select and
 * connect when exactly one device exists; with more, the fragment shows a list, and the user's
 * choice comes back through connectTo. Connecting posts a DeviceEvent carrying the selected
 * device, and Integer status codes arriving on the bus update the status text. Events reach this
 * presenter only between register and unregister.
 */
package galrivio.com.gameppapplication.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import galrivio.com.gameppapplication.contract.AmazTimeContract;
import galrivio.com.gameppapplication.bean.AreaDeviceBean;
import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.model.LanDeviceCache;
import galrivio.com.gameppapplication.event.DeviceEvent;
import galrivio.com.gameppapplication.lan.LanDeviceScanner;
import galrivio.com.gameppapplication.fragment.AmazTimeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AmazTimePresenter implements AmazTimeContract.AmazTimePresenterContract {
    private static final String TAG = "AmazTimePresenter";
    private AmazTimeFragment fragment;
    /**
     * Holds the device list, the selected device and the connected flag; while a device is
     * selected, searchDevices returns at once, so a selection lasts across searches until
     * saveDevice replaces it.
     */
    private final AmazTimeContract.AmazTimeModelContract model;

    /**
     * 构造器
     *
     * @param fragment View层实例
     */
    public AmazTimePresenter(AmazTimeFragment fragment) {
        this.fragment = fragment;
        model = new LanDeviceCache();
    }

    /**
     * 关联View层
     *
     * @param fragment View层实例
     */
    @Override
    public void attachView(AmazTimeFragment fragment) {
        // Only swaps the view reference; the model and any selected device are kept.
        this.fragment = fragment;
    }

    /**
     * 注册事件通知监听者
     */
    @Override
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件通知监听者
     */
    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设备查找方法
     */
    public void searchDevices() {
        // 若已有选定设备，终止方法
        if (model.getSelectedDevice() != null) {
            // Returning here also skips saving the scanner's list, so once a device is chosen a
            // new search leaves the cached list as it was.
            return;
        }

        // 获取设备列表
        Set<LanDevice> set = LanDeviceScanner.getFoundDevices();
        // Copied into a list so devices can be indexed; their order is the set's iteration order.
        List<LanDevice> devices = new ArrayList<>();
        // With zero devices the empty list is still saved, but neither branch below runs and the
        // view is left unchanged.
        devices.addAll(set);

        // 保存设备列表
        saveDeviceList(devices);

        // 当仅有一台设备时
        if (devices.size() == 1) {
            // 直接保存目标设备
            saveDevice(devices.get(0));
            // 连接至设备
            connectDevice();
        }

        // 当有多台设备时
        else if (devices.size() > 1) {
            // 让View显示设备列表
            fragment.showDeviceList(devices);
        }
    }

    /**
     * 连接设备方法
     */
    @Override
    public void connectDevice() {
        // 读取已选设备
        LanDevice device = model.getSelectedDevice();

        // 若不为空
        if (device != null) {
            // 发布设备事件
            EventBus.getDefault().post(new DeviceEvent(device));

            // 显示连接状态
            fragment.showStatus("正在连接" + device.mName);

            // 隐藏进度条
            fragment.hideProgress();
        }
    }

    /**
     * 保存设备集合的方法
     *
     * @param devices 设备集合
     */
    @Override
    public void saveDeviceList(List<LanDevice> devices) {
        // Replaces the cached list as a whole; both search paths call this before deciding whether
        // to auto-connect.
        model.setDevices(devices);
    }

    /**
     * 保存目标设备的方法
     *
     * @param device 目标设备
     */
    @Override
    public void saveDevice(LanDevice device) {
        // Only records the choice; connecting is the separate step in connectDevice.
        model.setSelectedDevice(device);
    }

    /**
     * 获取设备列表的方法
     *
     * @return 设备列表
     */
    public List<LanDevice> getDeviceList() {
        return model.getDevices();
    }

    /**
     * 设置可连接状态的方法
     *
     * @param enabled true为可连接，false为不可连接
     */
    @Override
    public void setAutoConnect(boolean enabled) {
        // Forwards the flag to the model; nothing in this class reads it back.
        model.setConnected(enabled);
    }

    /**
     * 连接至对应设备的方法
     *
     * @param device 目标设备
     */
    @Override
    public void connectTo(LanDevice device) {

        // 隐藏设备列表
        fragment.hideDevices();

        // 保存该设备
        saveDevice(device);

        // 连接设备
        connectDevice();
    }

    /**
     * 连接状态事件接收方法
     *
     * @param event 状态代码
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventReceived(Integer event) {
        // Every Integer posted on the default bus arrives here; codes other than 260, 261 and 262
        // change nothing.
        if (event == 260) {
            fragment.showStatus("等待连接到PC");
        } else if (event == 261) {
            fragment.showStatus("已连接" + model.getSelectedDevice().mName);
            // Hiding the list here also covers a connection that completes while the multi-device
            // choice is still on screen.
            fragment.hideDevices();
        } else if (event == 262) {
            fragment.showStatus("连接已断开");
        }
    }

    /**
     * 设备列表变更事件接收响应方法
     *
     * @param set 设备集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUpdateEvent(Set<LanDevice> set) {
        Log.d(TAG, "onDeviceUpdateEvent: ");
        // Progress is hidden for every update, including an empty set.
        fragment.hideProgress();
        // Unlike searchDevices, this path saves the list even when a device is already selected,
        // so with two or more devices and a selection in place only the stored list changes.
        List<LanDevice> devices = new ArrayList<>();
        devices.addAll(set);

        // 保存设备列表
        saveDeviceList(devices);

        // 当列表中设备为零
        if (devices.size() == 0) {
            // A single device replaces any existing selection and is connected again, even if
            // another device was chosen before.
            fragment.showStatus("未发现可连接设备");
        }

        // 当发现一个设备时
        else if (devices.size() == 1) {
            // 保存设备
            saveDevice(devices.get(0));
            // 连接该设备
            connectDevice();
        }

        // 若发现多个设备，且当前无选定设备
        else if (model.getSelectedDevice() == null) {
            // 显示设备列表
            fragment.showDeviceList(devices);
        }
    }

    /**
     * Probes the given devices one at a time on a new background thread and stops at the first
     * probe that returns a device; a probe that throws is logged and the next device is tried. The
     * result is posted to the main looper, where it is stored as the selection and connectDevice
     * runs. If no probe succeeds, null is passed to saveDevice.
     */
    public void probeDevices(List<LanDevice> devices) {
        new Thread() {
            public void run() {
                LanDevice probeDevice = null;
                for (LanDevice device : devices) {
                    // Each probe wraps the device's name and address in an AreaDeviceBean and runs
                    // on that device's own port.
                    AreaDeviceBean bean = new AreaDeviceBean(device.mName, device.mIp);
                    LanDeviceScanner.DeviceProbeTask task = new LanDeviceScanner.DeviceProbeTask(device.mPort, bean);
                    try {
                        probeDevice = task.probe();
                        if (probeDevice != null) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A final copy is needed because the lambda below can capture only effectively
                // final locals, and probeDevice is reassigned in the loop.
                final LanDevice result = probeDevice;
                // 返回结果
                Handler handler = new Handler(Looper.getMainLooper());
                // Posting to the main looper keeps the model update and the fragment calls off the
                // probe thread.
                handler.post(() -> {
                    saveDevice(result);
                    connectDevice();
                });


            }
        }.start();
    }
}
