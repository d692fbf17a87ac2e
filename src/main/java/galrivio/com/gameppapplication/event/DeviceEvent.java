/*
 * Carries the LanDevice that MainService is asked to connect to; the reference is final.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.bean.LanDevice;

/**
 * Asks MainService to connect to this device.
 */
public class DeviceEvent {
    public final LanDevice device;

    public DeviceEvent(LanDevice device) {
        this.device = device;
    }
}
