/*
 * Stand-in for the Umeng share service (not served by any registry; a share needs the platforms'
 * apps and accounts). share() logs the platform, text and media it was given.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "ShareAction";
    private SHARE_MEDIA platform;
    private String text;
    private Object media;

    /**
     * The activity is ignored here, whereas Umeng's ShareAction uses it to open the chosen
     * platform's share screen.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + platform + ": text " + text + ", " + media);
    }
}
