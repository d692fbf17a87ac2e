/*
 * Holds the discovered LAN devices, the chosen device and a connected flag in static fields, so
 * every instance reads and writes the same values. The setters assign through this, which still
 * stores into the shared static field.
 */
package galrivio.com.gameppapplication.model;

import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.contract.AmazTimeContract;

import java.util.List;

/**
 * The devices found on the LAN and the one chosen.
 */
public class LanDeviceCache implements AmazTimeContract.AmazTimeModelContract {
    /**
     * Static and null until setDevices is called, so a fresh instance sees whatever an earlier one
     * stored.
     */
    private static List<LanDevice> devices;
    private static LanDevice selectedDevice;
    private static boolean connected;

    @Override
    public List<LanDevice> getDevices() {
        return devices;
    }

    @Override
    public void setDevices(List<LanDevice> devices) {
        this.devices = devices;
    }

    @Override
    public LanDevice getSelectedDevice() {
        return selectedDevice;
    }

    @Override
    public void setSelectedDevice(LanDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}
