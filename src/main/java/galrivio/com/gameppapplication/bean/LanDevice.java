/*
 * Public mutable fields let a JSON reader fill them by name; toString prints name@ip:port.
 */
package galrivio.com.gameppapplication.bean;

/**
 * A PC that answered the probe. The field names are the keys of the QR code's JSON list.
 */
public class LanDevice {
    public String mIp;
    public int mPort;
    public String mName;

    @Override
    public String toString() {
        return mName + "@" + mIp + ":" + mPort;
    }
}
