// Stand-in for the UMeng share SDK (not served): an image (here a resource id) attached to a share; nothing is
// shared for real (see ShareAction), so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public void setTitle(String title) {
    }
}
