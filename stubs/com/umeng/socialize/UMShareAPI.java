/*
 * Stand-in for the Umeng share service (not served by any registry): receives the results of the
 * platform apps a share opened; with no such apps here there is nothing to pass on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("UMShareAPI", "result " + requestCode + "/" + resultCode);
    }
}
