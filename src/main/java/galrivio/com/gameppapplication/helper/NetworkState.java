/*
 * Classifies the current connection as wifi (1), mobile (0) or none (-1) through
 * ConnectivityManager; the three helpers compare against those codes.
 */
package galrivio.com.gameppapplication.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    public static boolean isMobile(Context context) {
        return getNetworkType(context) == 0;
    }

    public static boolean isDisconnected(Context context) {
        return getNetworkType(context) == -1;
    }

    //return 1 for wifi, 0 for mobile, -1 for not connected
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo != null) {
            if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return 1;
            }
        }
        if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            return 0;
        }
        return -1;
    }
}
