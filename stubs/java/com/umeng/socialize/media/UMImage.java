// Stand-in for the UMeng share SDK (not served): an image (here a resource id) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private String title;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
