/*
 * Declares the roles of the device-connection screen: the view shows progress, status text and the
 * found PCs; the presenter registers and unregisters around the screen, stores devices and
 * connects to one; the model holds the device list, the chosen device and a connected flag.
 */
package galrivio.com.gameppapplication.contract;

import galrivio.com.gameppapplication.bean.LanDevice;
import galrivio.com.gameppapplication.fragment.AmazTimeFragment;

import java.util.List;

public interface AmazTimeContract {

    interface AmazTimeView {
        void hideProgress();

        void showStatus(String message);

        void showDeviceList(List<LanDevice> devices);

        void hideDevices();
    }

    interface AmazTimePresenterContract {
        /**
         * attachView takes the concrete AmazTimeFragment rather than AmazTimeView, so the
         * presenter is bound to that fragment class.
         */
        void attachView(AmazTimeFragment fragment);

        void register();

        void unregister();

        void connectDevice();

        void saveDeviceList(List<LanDevice> devices);

        void saveDevice(LanDevice device);

        void setAutoConnect(boolean enabled);

        void connectTo(LanDevice device);
    }

    interface AmazTimeModelContract {
        List<LanDevice> getDevices();

        void setDevices(List<LanDevice> devices);

        LanDevice getSelectedDevice();

        void setSelectedDevice(LanDevice selectedDevice);

        boolean isConnected();

        void setConnected(boolean connected);
    }
}
