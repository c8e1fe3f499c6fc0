// Stand-in for the UMeng share SDK (not served). Sharing needs the platform apps (WeChat, QQ, Weibo, mail),
// which this host lacks, so share() reports onStart and then onError with "... not installed on this device";
// the app shows its own "分享失败！" toast with that message and hides its loading dialog.
// An action given no platform (the app's SMS path, which opens the SMS app itself) reports nothing.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null || listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new Throwable("no " + platform + " app is installed on this device"));
    }
}
