/*
 * Runs the invite-friends screen, which has two tabs: an invite tab that shows the user's
 * invitation code and share buttons, and a friends tab that shows summary counts, profit totals
 * and a paged profit list. initData selects the invite tab, binds the list adapter and requests
 * page 1. Scrolling to the end of the list raises pageNo and requests the next page. Each response
 * replaces friendModel, refreshes the six summary views through init, and then replaces or extends
 * the shared list. The WeChat button sends a webpage message straight through the WeChat SDK, SMS
 * opens the messaging app, and the other buttons go through Umeng ShareAction.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.LoadListView;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.FriendModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FriendActivity extends BaseFragmentActivity{

    private TextView tvTab1;
    private TextView tvTab2;
    private ImageView ivTab1;
    private ImageView ivTab2;
    private TextView tvCode;

    private TextView tv11;
    private TextView tv12;
    private TextView tv13;
    private TextView tv21;
    private TextView tv22;
    private TextView tv23;
    private LoadListView lv;
    private CommonAdapter<FriendModel.Profit> adapter;
    /**
     * Backing rows for the adapter; on a page-1 response this field is reassigned to the server's
     * list rather than cleared and refilled.
     */
    private List<FriendModel.Profit> list = new ArrayList<>();

    /**
     * Page to request next; it starts at 1 and goes up before each load-more request, then comes
     * back down if that page returns empty, so the next scroll asks for the same page again.
     * Example: after pages 1 and 2 are loaded, pageNo is 2; a scroll makes it 3; an empty reply
     * sets it back to 2.
     */
    private int pageNo = 1;
    /**
     * Holds the latest response so that init can copy its friend counts and profit totals into the
     * summary text views.
     */
    private FriendModel friendModel = new FriendModel();

    private IWXAPI api;
    /**
     * Created in the share callback's onStart and dismissed in onResult, onError or onCancel.
     */
    LoadingDialog loadingDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.act_friend;
    }

    @Override
    protected void initView() {
        tvTab1 = bind(R.id.tv_tb1);
        tvTab2 = bind(R.id.tv_tb2);
        ivTab1 = bind(R.id.iv_tb1);
        ivTab2 = bind(R.id.iv_tb2);
        tvCode = bind(R.id.tv_code);

        tv11 = bind(R.id.tv_11);
        tv12 = bind(R.id.tv_12);
        tv13 = bind(R.id.tv_13);
        tv21 = bind(R.id.tv_21);
        tv22 = bind(R.id.tv_22);
        tv23 = bind(R.id.tv_23);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        // The screen always opens on the invite-code tab, even though the friend list starts
        // loading right away.
        selectTab(1);
        tvCode.setText("我的邀请码:" + UserModel.get().getInvitationCode());

        // Each row shows the member id, level and total money of one Profit entry.
        adapter = new CommonAdapter<FriendModel.Profit>(ctx, list, R.layout.item_lv_friend) {
            @Override
            public void convert(ViewHolder vh, FriendModel.Profit item, int position) {
                vh.setText(R.id.tv_01, item.getMemberId());
                vh.setText(R.id.tv_02, item.getLevel());
                vh.setText(R.id.tv_03, item.getTotalMoney());
            }
        };
        lv.setAdapter(adapter);
        loadFriendList();
    }

    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.tv_wx).setOnClickListener(this);
        bind(R.id.tv_wb).setOnClickListener(this);
        bind(R.id.tv_qq).setOnClickListener(this);
        bind(R.id.tv_email).setOnClickListener(this);
        bind(R.id.tv_msm).setOnClickListener(this);

        // Fires when the list is scrolled to its end; the request reads pageNo only after it has
        // been raised.
        lv.setLoadListener(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                loadFriendList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The WeChat button goes to shareWx; the other platforms pass their SHARE_MEDIA value and
        // a display name, which share() puts into its result toasts.
        switch (v.getId()){
            case R.id.tv_tb1:selectTab(1);
                break;
            case R.id.tv_tb2:selectTab(2);
                break;
            case R.id.tv_wx: shareWx();
                break;
            case R.id.tv_wb: share(SHARE_MEDIA.SINA,"微博");
                break;
            case R.id.tv_qq: share(SHARE_MEDIA.QQ,"QQ");
                break;
            case R.id.tv_email: share(SHARE_MEDIA.EMAIL,"邮件");
                break;
            case R.id.tv_msm: share(SHARE_MEDIA.SMS,"短信");
                break;
        }
    }

    /**
     * 选中标签
     * @param index 1代表邀请码标签，2代表好友列表标签
     */
    private void selectTab(int index){
        // Any index other than 1 shows the friend tab. Panels switch with GONE, so only one takes
        // layout space, while the indicator images use INVISIBLE and keep their place.
        if(index == 1){
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            ivTab1.setVisibility(View.VISIBLE);
            ivTab2.setVisibility(View.INVISIBLE);
            bind(R.id.ll_friend).setVisibility(View.GONE);
            bind(R.id.ll_yq).setVisibility(View.VISIBLE);
        }else{
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            ivTab1.setVisibility(View.INVISIBLE);
            ivTab2.setVisibility(View.VISIBLE);
            bind(R.id.ll_friend).setVisibility(View.VISIBLE);
            bind(R.id.ll_yq).setVisibility(View.GONE);
        }
    }

    private void init(){
        // Called on every response, so a load-more page also overwrites the summary with that
        // page's totals.
        tv11.setText(friendModel.getFirstFriends());
        tv12.setText(friendModel.getSecondFriends());
        tv13.setText(friendModel.getThirdFriends());
        tv21.setText(friendModel.getFirstProfit());
        tv22.setText(friendModel.getSecondProfit());
        tv23.setText(friendModel.getThirdProfit());
    }


    /**
     *加载好友列表数据
     */
    private void loadFriendList(){
        J.http().post(Urls.FRIEND_LIST,ctx,params.userAndPage(pageNo),new HttpCallback<Respond<FriendModel>>(ctx) {
            @Override
            public void success(Respond<FriendModel> res, Call call, Response response, boolean isCache) {
                friendModel = res.getData();
                init();
                // Page 1 replaces the whole list, which also covers a reload from scratch; later
                // pages append, and an empty later page only rolls back pageNo.
                if(pageNo == 1){
                    list = friendModel.getProfitList();
                }else{
                    if(friendModel.getProfitList().isEmpty()){
                        pageNo--;
                    }else {
                        list.addAll(friendModel.getProfitList());
                    }
                }
                // complete() ends the list's loading state; the current list reference is handed
                // to the adapter because a page-1 response may have swapped in a new list object.
                lv.complete();
                adapter.NotifyDataChanged(list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享到指定平台，短信直接打开短信应用
     * @param share_media 分享平台
     * @param name 提示中显示的平台名称
     */
    private void share(SHARE_MEDIA share_media, final String name){
        String url = SharePopWindow.url;
        String text = "形象管理师一对一为你搭配服务，让您在任何场合都能轻松应对。";
        // SMS skips Umeng: an ACTION_SENDTO intent with an smsto URI opens the messaging app with
        // sms_body prefilled. No share callback runs, so no dialog or toast appears.
        if(share_media==SHARE_MEDIA.SMS){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:00000000000"));
            sendIntent.putExtra("sms_body", text);
            ctx.startActivity(sendIntent);
        }else {
            UMImage thumb = new UMImage(ctx, R.mipmap.ic_launcher);

            UMWeb web = new UMWeb(url);
            web.setTitle("衣橱管家");
            web.setThumb(thumb);
            web.setDescription(text);
            ShareAction shareAction = new ShareAction(this);
            // WEIXIN and EMAIL send plain text; QQ and SINA send a web card with title,
            // launcher-icon thumbnail and description built above.
            if(share_media==SHARE_MEDIA.WEIXIN){
                shareAction = shareAction.withText(text);
            }else if(share_media==SHARE_MEDIA.QQ){
                shareAction = shareAction.withMedia(web);
            }else if(share_media==SHARE_MEDIA.SINA){
                shareAction = shareAction.withMedia(web);
            }else if(share_media==SHARE_MEDIA.EMAIL){
                shareAction = shareAction.withText(text);
            }
            // onStart shows the progress dialog; each of the three outcomes shows a toast prefixed
            // with the platform name and dismisses that dialog.
            shareAction.setPlatform(share_media).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    loadingDialog = new LoadingDialog(ctx);
                    loadingDialog.setText("分享中..");
                    loadingDialog.show();
                }
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    showToast(name+"分享成功！");
                    loadingDialog.dismiss();
                }
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    showToast(name+"分享失败！"+throwable.getMessage());
                    loadingDialog.dismiss();
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    showToast(name+"分享取消！");
                    loadingDialog.dismiss();
                }
            }).share();
        }
    }

    /**
     * 微信分享网页
     */
    private void shareWx(){
        // Creates and registers a new WeChat API instance on every call, with the same app id
        // passed to both calls.
        api = WXAPIFactory.createWXAPI(ctx,"WX_APP_ID_PLACEHOLDER",false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");

        String inviteText="邀请好友加入私人定制的衣橱行列！\n" +
                "好友数量和好友交易额也会提升你的收入\n" +
                "快来发张好友团吧！\n" +
                "下载地址："+ SharePopWindow.url;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = SharePopWindow.url;

        String title = "形象管理师一对一为你搭配服务，让您在任何场合都能轻松应对。";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = inviteText;

        // The launcher icon is encoded as PNG for thumbData; PNG is lossless, so the quality value
        // 100 does not change the output.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG,100, baos);
        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the message to a chat rather than to another WeChat scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

}
