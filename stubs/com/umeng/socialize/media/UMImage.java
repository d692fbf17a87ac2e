/*
 * Stand-in for the Umeng share SDK (not served by any registry): an image to share, from a URL or
 * a file, with an optional thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final String source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, File file) {
        this.source = file.getAbsolutePath();
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + source + (thumb == null ? "" : " thumb " + thumb.source);
    }
}
