package galrivio.com.gameppapplication.bean;

import java.io.Serializable;

/**
 * A PC that answered the probe. The field names are the keys of the QR code's JSON list.
 */
public class LanDevice implements Serializable {
    public String mIp;
    public int mPort;
    public String mName;

    @Override
    public String toString() {
        return mName + "@" + mIp + ":" + mPort;
    }
}
