/*
 * Shares plain text to one platform with the Umeng share SDK, reporting success, failure with the
 * error message, or cancellation as a short toast on the given activity.
 */
package com.up.common.share;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMUtils {
    /** 分享文字
     * @param activity 上下文
     * @param shareText 要分享的文字
     * @param type 要分享的平台
     */
    public static void ShareText(final Activity activity, String shareText, SHARE_MEDIA type) {
        // Builds and fires the action in one chain; the caller gets no result back, only the
        // toasts below.
        new ShareAction(activity).withText(shareText)
                .setPlatform(type)//传入平台
                .setCallback(new UMShareListener() {
                    // Nothing is shown when sharing starts, unlike ShareUtils, which shows a
                    // loading dialog at this point.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败！" + throwable.getMessage(), Toast
                                .LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "取消分享！", Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }
}
