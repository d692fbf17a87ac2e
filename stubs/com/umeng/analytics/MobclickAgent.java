/*
 * Stand-in for Umeng's analytics (MobclickAgent of com.umeng.umsdk:common). The served AAR's
 * classes are rejected by the JVM's verifier once Robolectric instruments them ("Expecting a
 * stackmap frame"), so the app records its page visits here in the log instead.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Umeng's onResume starts timing the page for its usage reports, whereas this only logs the
     * class name.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
