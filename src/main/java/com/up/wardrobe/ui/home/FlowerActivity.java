/*
 * Runs the paid stylist screen for the user's wardrobe. Each resume posts the user id to the
 * wardrobe status endpoint and shows exactly one of four panels for status values 1 to 4; status 4
 * also puts a `CollocationFragment` in `R.id.fl`. The share and pay buttons both open a tip
 * dialog. Confirming it checks whether the user has a consultant, and only then opens the payment
 * screen with the cached price. `statusModel` and `money` are filled by the status reply and read
 * later by the dialog.
 */
package com.up.wardrobe.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.model.ConsultantModel;
import com.up.wardrobe.model.StatusModel;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;
import com.up.wardrobe.ui.order.OrderPayNormalActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FlowerActivity extends BaseFragmentActivity{
    private Button btnPay;
    private LinearLayout llNotOpen,llNull,llOpenNull,llIsOpen;
    /**
     * Stays null until the first status reply, and `showTip` checks for that.
     */
    StatusModel statusModel;
    /**
     * Price from the status reply, used in the button and dialog text and passed to the payment
     * screen.
     */
    private String money;
    private String payWarn = "";
    private TextView tvNotOpen;
    /**
     * Filled with the first argument of the collocation fragment's callback.
     */
    private String firstTypeId = null;

    @Override
    protected int getContentViewId() {
        return R.layout.act_flower;
    }

    @Override
    protected void initView() {
        llNotOpen      = bind(R.id.ll_not_open);
        llNull         = bind(R.id.ll_null);
        llOpenNull     = bind(R.id.ll_open_null);
        llIsOpen       = bind(R.id.ll_is_open);
        tvNotOpen      = bind(R.id.tv_not_open);
        btnPay         = bind(R.id.btn_pay);
        // Shared static flag on `HomeFragment`; `MyWardrobeActivity` sets it to 0, so this screen
        // sets it back to 1 here and again on every resume.
        HomeFragment.isConsultant = 1;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        bind(R.id.btn_pay).setOnClickListener(this);
        bind(R.id.btn_upload).setOnClickListener(this);
        bind(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeFragment.isConsultant = 1;
        // Status is fetched again on each resume, so the panels change after the user returns from
        // paying or uploading.
        getStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Share and pay lead to the same dialog.
            case R.id.iv_share:
                showTip();
                break;
            case R.id.btn_pay:
                showTip();
                break;
            case R.id.btn_upload: //点击后跳转上传衣服页面
                gotoActivity(MyWardrobeActivity.class, null);
                break;
        }
    }

    //请求衣橱状态接口
    private void getStatus(){
        J.http().post("home/user/wardrobe/status", ctx,params.userId(), new HttpCallback<Respond<StatusModel>>(ctx) {
            @Override
            public void success(Respond<StatusModel> res, Call call, Response response, boolean isCache) {
                statusModel = res.getData();

                // `money` and `payWarn` are cached before the branches, so they are updated for
                // every status value, not only 1.
                money = statusModel.getMoney();
                payWarn = statusModel.getPayWarn();
                // A status outside 1 to 4 leaves every panel's visibility as it was.
                if (statusModel.getStatus()==1) { //还没有开通
                    llNotOpen.setVisibility(View.VISIBLE);
                    llNull.setVisibility(View.GONE);
                    llOpenNull.setVisibility(View.GONE);
                    llIsOpen.setVisibility(View.GONE);
                    btnPay.setText("我要付费￥"+statusModel.getMoney()+"元找咨询师");
                    tvNotOpen.setText(payWarn);
                }
                else if (statusModel.getStatus()==2) {//已开通，但未上传照片
                    llNotOpen.setVisibility(View.GONE);
                    llNull.setVisibility(View.GONE);
                    llOpenNull.setVisibility(View.VISIBLE);
                    llIsOpen.setVisibility(View.GONE);
                }
                else if (statusModel.getStatus()==3) {//已开通，上传照片，暂无搭配
                    llNotOpen.setVisibility(View.GONE);
                    llNull.setVisibility(View.VISIBLE);
                    llOpenNull.setVisibility(View.GONE);
                    llIsOpen.setVisibility(View.GONE);
                }
                else if (statusModel.getStatus()==4) {//已开通，上传照片，有搭配
                    llNotOpen.setVisibility(View.GONE);
                    llNull.setVisibility(View.GONE);
                    llOpenNull.setVisibility(View.GONE);
                    llIsOpen.setVisibility(View.VISIBLE);
                    // The wardrobe screen creates this fragment with `false`; this screen passes
                    // `true`.
                    CollocationFragment wardrobeCollocationFragment = new CollocationFragment(true);
                    wardrobeCollocationFragment.setCallback(new BaseFragment.DataCallback() {
                        @Override
                        public void data(Object... objects) {
                            firstTypeId = (String) objects[0];
                        }
                    });
                    // This runs on every resume that returns status 4; the new fragment takes the
                    // place of the one already in R.id.fl.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl,wardrobeCollocationFragment).commit();
                }

            }
        });
    }

    //提示框
    private void showTip(){
        // Before getStatus first succeeds (pending or failed) there is no status to show.
        if (statusModel == null) {
            return;
        }
        TipDialog dialog = new TipDialog(ctx);
        dialog.setCallback(new TipDialog.TipCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void sure() {
                // Confirming does not pay directly; it first asks the server about the consultant.
                loadTeacher();
            }
        });
        // Any status other than 1 passes empty button labels; status 1 gets the decline and pay
        // labels.
        if (statusModel.getStatus()!=1){
            dialog.setTip("温馨提示","1、该功能为一次性收费项目，每人仅需付费"+money+"元即可享受服务。\n" +
                    "2、付费后,会有专业的形象师对您衣橱内的服装进行搭配。\n","","");
        }else {
            dialog.setTip("温馨提示","1、该功能为一次性收费项目，每人仅需付费"+money+"元即可享受服务。\n" +
                    "2、付费后,会有专业的形象师对您衣橱内的服装进行搭配。\n","我暂时不需要","付费找形象师");
        }
        dialog.show();
    }

    //用接口判断是否有咨询师
    private void loadTeacher(){
        J.http().post("user/consultant/info", ctx,params.userId(), new HttpCallback<Respond<ConsultantModel>>(ctx) {
            @Override
            public void success(Respond<ConsultantModel> res, Call call, Response response, boolean isCache) {
                // A null `data` is taken to mean no consultant is set, so the user is told to set
                // one instead of going to payment.
                if (res.getData()!=null){
                    Map<String,Object> map=new HashMap<>();
                    // The payment screen receives order type 4 together with the price cached from
                    // the status reply.
                    map.put("orderType",4);
                    map.put("money",money);
                    gotoActivity(OrderPayNormalActivity.class,map);
                }else {
                    showToast("请先设置您的个人形象咨询师");
                }
            }
        });
    }
}
