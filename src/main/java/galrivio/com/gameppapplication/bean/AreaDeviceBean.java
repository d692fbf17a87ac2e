/*
 * Immutable pair of a host name and IPv4 address; only the address has a getter, and toString
 * joins both as name/ip.
 */
package galrivio.com.gameppapplication.bean;

/**
 * A host found on the local network, before it is probed on the app's ports.
 */
public class AreaDeviceBean {
    private final String name;
    private final String ip;

    public AreaDeviceBean(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        // IpUtil.findDevices passes the address as the name too, so its results print the address
        // twice.
        return name + "/" + ip;
    }
}
