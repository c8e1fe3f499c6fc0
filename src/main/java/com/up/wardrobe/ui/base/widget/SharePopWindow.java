/*
 * Shows a full-screen popup of share targets and sends a fixed promotional message to the one the
 * user taps. onClick routes each button by shareType: 1 goes through shareVideo, 2 through
 * shareSayInvite, and the WeChat button goes to shareWx for both. SMS starts the messaging app
 * with a prefilled body. WeChat sends a request straight through the WeChat SDK. Other platforms
 * build a ShareAction whose progress is reported through umShareListener, which shows and
 * dismisses a loading dialog. Those ShareAction paths cast the context to Activity, so the popup
 * must be built with an Activity.
 */
package com.up.wardrobe.ui.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.up.common.utils.SPUtil;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.model.UserModel;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SharePopWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private String title;
    /**
     * Chooses which message set the buttons send. onClick handles only 1 and 2; any other value
     * makes every button share nothing.
     */
    private int shareType=1;

    private UMImage image;
    private UMVideo umVideo;
    /**
     * Mutable and public. Only shareVideo and shareWx read this field. shareLoad and shareSayInvite
     * keep their own local copy of the same link, so changing this field does not reach them.
     */
    public static String url="http://app.example/wardrobe-merchant-ims/share/app";//分享链接跳转下载
    /**
     * Read by shareSay, which appends each entry to the title as a new line.
     */
    private List<String> imageList;

    /**
     * init runs inside the constructor, so the window is fully built and wired before show is
     * called.
     */
    public SharePopWindow(Context context, String title, int shareType){
        this.context=context;
        this.title=title;
        this.shareType=shareType;
        init();
    }
    /**
     * Inflates the layout and makes the window fill the screen and take focus, so touches and the
     * back key go to it. It then registers this class as the click listener for the five share
     * buttons and for the view with id v.
     */
    private void init(){
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_share, null);

        setContentView(contentView);// 设置包含视图
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的高
        setFocusable(true);// 设置弹出窗体可点击
        setOutsideTouchable(true);// 设置弹出窗体可点击-外面
        update();// 刷新状态
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);// 设置弹出窗体的背景
        contentView.findViewById(R.id.tv_wx).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wb).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_email).setOnClickListener(this);
        contentView.findViewById(R.id.tv_msm).setOnClickListener(this);
        contentView.findViewById(R.id.v).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // For each platform button, shareType 1 sends the service text and 2 sends the invitation
        // text. With shareType 2 and the Weibo button, shareSayInvite(SINA) runs and the popup
        // then closes.
        switch (view.getId()){
            case R.id.tv_wx:
                if(shareType==1){//私人定制
                    shareWx(1);
                }else if(shareType==2){//说
                    shareWx(2);
                }

                dismiss();
                break;
            case R.id.tv_wb:
                if(shareType==1){//私人定制
                    shareVideo(SHARE_MEDIA.SINA);
                }else if(shareType==2){//说
                    shareSayInvite(SHARE_MEDIA.SINA);
                }
                dismiss();
                break;
            case R.id.tv_qq:
                if(shareType==1){//私人定制
                    shareVideo(SHARE_MEDIA.QQ);
                }else if(shareType==2){//说
                    shareSayInvite(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.tv_email:
                if(shareType==1){//私人定制
                    shareVideo(SHARE_MEDIA.EMAIL);
                }else if(shareType==2){//说
                    shareSayInvite(SHARE_MEDIA.EMAIL);
                }
                dismiss();
                break;
            case R.id.tv_msm:
                if(shareType==1){//私人定制
                    shareVideo(SHARE_MEDIA.SMS);
                }else if(shareType==2){//说
                    shareSayInvite(SHARE_MEDIA.SMS);
                }
                dismiss();
                break;
            // The view with id v does nothing but close the window.
            case R.id.v:
                dismiss();
                break;
        }
    }

    /**
     * 显示popWindow在某个位置
     *
     * @param v    指定在某个位置
     */
    public void show(View v) {
        // Anchors the window to the bottom of v's window with no offset. Because init sets the
        // size to match the parent, the content fills the screen.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared by every SDK share. Each start creates a new dialog and overwrites the field, and the
     * result callback dismisses it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // A new dialog is made for each share start and replaces the previous reference, so
            // each of the three callbacks below dismisses the most recent one.
            loadingDialog=new LoadingDialog(context);
            loadingDialog.setText("分享中..");
            loadingDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享成功！",Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,"分享失败！"+t.getMessage(),Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享取消！",Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }
    };
    /**
     * Written only by onStart; onResult, onError and onCancel dismiss whatever it holds at that
     * moment.
     */
    LoadingDialog loadingDialog;

    /**
     * Shares the download link together with the user's invitation code. SMS, WeChat and email get
     * it as plain text. QQ and Weibo get a web card with the launcher icon as its thumbnail. Any
     * other platform gets a ShareAction with only the platform and the callback set.
     */
    private void shareLoad(SHARE_MEDIA platform){
        String url="http://app.example/wardrobe-merchant-ims/share/app";
        if(platform== SHARE_MEDIA.SMS){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with an smsto: URI opens the messaging app with sms_body prefilled.
            // The SDK is not involved, so no callback fires and no loading dialog appears.
            sendIntent.setData(Uri.parse("smsto:" +"10000000000"));
            sendIntent.putExtra("sms_body","邀请好友加入私人定制的衣橱行列！\n" +
                    "好友数量和好友交易额也会提升你的收入\n" +
                    "快来发张好友团吧！\n我的邀请码:"+ UserModel.get().getInvitationCode()+"\n下载地址："+url);
            context.startActivity(sendIntent);
        }else {
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);//本地图片
            UMWeb web = new UMWeb(url);
            web.setTitle("星河美学");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("我的邀请码:"+UserModel.get().getInvitationCode());//描述
            // The SDK action is built on the context cast to Activity; a non-Activity context
            // throws ClassCastException here.
            ShareAction shareAction = new ShareAction((Activity) context);
            if(platform==SHARE_MEDIA.WEIXIN){
                shareAction=shareAction.withText("邀请好友加入私人定制的衣橱行列！\n" +
                        "好友数量和好友交易额也会提升你的收入\n" +
                        "快来发张好友团吧！\n我的邀请码:"+UserModel.get().getInvitationCode()+"\n下载地址："+url);
            }else if(platform==SHARE_MEDIA.QQ){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.SINA){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.EMAIL){
                shareAction=shareAction.withText("邀请好友加入私人定制的衣橱行列！\n" +
                        "好友数量和好友交易额也会提升你的收入\n" +
                        "快来发张好友团吧！\n我的邀请码:"+UserModel.get().getInvitationCode()+"\n下载地址："+url);
            }
            shareAction.setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .share();
        }
    }
    /**
     * Joins the title and each entry of imageList, one per line. For example, title "A" with
     * entries "x" and "y" gives "A\nx\ny". That text is sent by SMS, or as plain text to WeChat,
     * QQ, Weibo or email.
     */
    private void shareSay(SHARE_MEDIA platform){
        String text=title;
        for (int i=0;i<imageList.size();i++){
            text+="\n"+imageList.get(i);
        }
        if(platform== SHARE_MEDIA.SMS){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" +"10000000000"));
            sendIntent.putExtra("sms_body",text);
            context.startActivity(sendIntent);
        }else {
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);//本地图片
            image.setTitle("星河美学"+title);//标题
            ShareAction shareAction = new ShareAction((Activity) context);
            if(platform==SHARE_MEDIA.WEIXIN){
                shareAction=shareAction.withText(text);
            }else if(platform==SHARE_MEDIA.QQ){
                shareAction=shareAction.withText(text);
            }else if(platform==SHARE_MEDIA.SINA){
                shareAction=shareAction.withText(text);
            }else if(platform==SHARE_MEDIA.EMAIL){
                shareAction=shareAction.withText(text);
            }
            shareAction.setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .share();
        }
    }

    /**
     * Builds one invitation text and reuses it for every platform. For an invitation code "AB12"
     * the text ends with "我的邀请码:AB12\n下载地址：" followed by the link. QQ and Weibo receive that text
     * as the description of a web card; SMS, WeChat and email receive it as plain text.
     */
    private void shareSayInvite(SHARE_MEDIA platform){
        String url="http://app.example/wardrobe-merchant-ims/share/app";
        String text="加入星河美学，发布美丽说，与大家一起分享你的美丽！\n" +
                "我的邀请码:"+UserModel.get().getInvitationCode()+"\n下载地址："+url;

        if(platform== SHARE_MEDIA.SMS){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" +"10000000000"));
            sendIntent.putExtra("sms_body",text);
            context.startActivity(sendIntent);
        }else {
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);//本地图片
            UMWeb web = new UMWeb(url);
            web.setTitle("星河美学");//标题
            web.setThumb(image);  //缩略图
            web.setDescription(text);
            ShareAction shareAction = new ShareAction((Activity) context);
            if(platform==SHARE_MEDIA.WEIXIN){
                shareAction=shareAction.withText(text);
            }else if(platform==SHARE_MEDIA.QQ){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.SINA){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.EMAIL){
                shareAction=shareAction.withText(text);
            }
            shareAction.setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .share();
        }
    }
    /**
     * Sends the fixed service text. Unlike shareSayInvite, the web card here points at the public
     * static url, so reassigning that field changes the link shared to QQ and Weibo.
     */
    private void shareVideo(SHARE_MEDIA platform){
        String text="形象管理师一对一为你搭配服务，让您在任何场合都能轻松应对。";
        if(platform== SHARE_MEDIA.SMS){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" +"10000000000"));
            sendIntent.putExtra("sms_body",text);
            context.startActivity(sendIntent);
        }else {
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);//本地图片
            UMWeb web = new UMWeb(url);
            web.setTitle("星河美学");//标题
            web.setThumb(image);  //缩略图
            web.setDescription(text);
            ShareAction shareAction = new ShareAction((Activity) context);
            if(platform==SHARE_MEDIA.WEIXIN){
                shareAction=shareAction.withText(text);
            }else if(platform==SHARE_MEDIA.QQ){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.SINA){
                shareAction.withMedia(web);
            }else if(platform==SHARE_MEDIA.EMAIL){
                shareAction=shareAction.withText(text);
            }
            shareAction.setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .share();
        }
    }

    /**
     * Replaced on every shareWx call, since a fresh API instance is created and registered each
     * time.
     */
    private IWXAPI api;
    //微信分享网页
    private void shareWx(int type){
        // Stores the isShare flag in preferences before the request goes out.
        SPUtil.put(context, "isShare", true);
        api = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID",false);
        api.registerApp("YOUR_WX_APP_ID");

        String msg="星河美学线上视频"+title+"开播了!赶紧来学习您的专属课程吧！\n我的邀请码:"+UserModel.get().getInvitationCode()+"\n下载地址："+url;

        // The type picks the description: 1 names the title as a live video course, and 2 is the
        // invitation text. Any other value gives the referral text. None of the three includes the
        // invitation code; each ends with the download link.
        if(type==1){
            msg="星河美学线上视频"+title+"开播了!赶紧来学习您的专属课程吧！\n下载地址："+url;
        }else if(type==2){
            msg="加入星河美学，发布美丽说，与大家一起分享你的美丽！\n下载地址："+url;
        }else{
            msg="邀请好友加入私人定制的衣橱行列！" +
                    "好友数量和好友交易额也会提升你的收入\n" +
                    "快来发张好友团吧！\n" +
                    "下载地址："+url;
        }
        String text="形象管理师一对一为你搭配服务，让您在任何场合都能轻松应对。";

        WXWebpageObject webpage=new WXWebpageObject();
        webpage.webpageUrl= url;
        WXMediaMessage mediaMsg=new WXMediaMessage(webpage);
        // The title is the fixed service text; the description carries the message of the share type.
        mediaMsg.title=text;
        mediaMsg.description=msg;
        // The thumbnail is the launcher icon encoded as PNG bytes. PNG is lossless, so the quality
        // value of 100 has no effect on the output.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        mediaMsg.thumbData=baos.toByteArray();

        SendMessageToWX.Req req= new SendMessageToWX.Req();
        // The transaction string is echoed back in the SDK's response, which lets a response be
        // matched to this request.
        req.transaction= "webpage";
        req.message=mediaMsg;
        // WXSceneSession sends the card to a chat chosen by the user, not to the shared timeline.
        req.scene= SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
