package galrivio.com.gameppapplication.util;

import android.app.Activity;

public class AppUtil {

    /**
     * Closes every screen of the app's task.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
