/*
 * Shares an invitation to download the app, carrying the current user's invitation code, to a
 * chosen platform through the Umeng share SDK. For SMS it opens the system messaging app with a
 * prefilled text instead. For other platforms it attaches a web card with a title, a launcher-icon
 * thumbnail and the code as its description. A loading dialog and toasts report how the share
 * goes.
 */
package com.up.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.model.UserModel;

public class ShareUtils {
    /**
     * 分享下载链接
     *
     * @param context        上下文
     * @param share_platform 分享平台
     * @param shareName      分享平台名称
     */
    public static void shareDown(final Context context, SHARE_MEDIA share_platform, final String shareName) {
        // Created on each call; it is shown only once the share starts, through the callback
        // below.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setText("分享中..");
        String url = "http://wardrobe.example/wardrobe-merchant-ims/share/app";

        UMImage image = new UMImage(context, R.mipmap.ic_launcher);//资源文件
        UMWeb web = new UMWeb(url);
        web.setTitle("示例衣橱");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("我的邀请码:" + UserModel.get().getInvitationCode());//描述

        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        ShareAction shareAction = new ShareAction((Activity) context);

        if (share_platform == SHARE_MEDIA.SMS) {
            // ACTION_SENDTO with a bare smsto: URI lets the user pick the recipient, and the
            // sms_body extra prefills the text, which repeats the invitation code and the download
            // url.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body",
                    "邀请好友加入私人定制的衣橱行列！\n" +
                            "好友数量和好友交易额也会提升你的收入\n" +
                            "快来发张好友团吧！\n" +
                            "我的邀请码:" +
                            UserModel.get().getInvitationCode() +
                            "\n" + "下载地址：" + url);
            context.startActivity(sendIntent);
        } else {
            // withMedia and setPlatform return the action, so the result is reassigned to keep
            // using the configured instance.
            shareAction = shareAction.withMedia(web).setPlatform(share_platform);
        }

        // The loading dialog appears on start and is dismissed on result, error or cancel; each
        // toast is prefixed with shareName.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                loadingDialog.show();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(context, shareName + "分享成功！", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, shareName + "分享失败！" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(context, shareName + "分享取消！", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }).share();
    }
}
