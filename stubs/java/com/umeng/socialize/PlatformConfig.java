// Stand-in for the UMeng share SDK (not served): the app registers its platform keys here at start-up.
// Nothing is shared for real (see ShareAction), so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
