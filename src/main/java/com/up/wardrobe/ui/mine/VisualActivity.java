/*
 * Drives the paid image-diagnosis flow. Each resume fetches the diagnosis status and shows one of
 * five panels for it: unpaid with a pay button, paid but profile incomplete, ready to submit with
 * the profile filled in, waiting, or finished with the diagnosis results. Paying first checks that
 * a consultant is set, then opens the payment screen with the status amount. Submitting needs a
 * photo picked from the album and uploaded, and the server path that comes back is posted as the
 * application. The isUpImg flag stops the return from the album picker from triggering a status
 * reload.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.ResizableImageView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ConsultantModel;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.model.StatusModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.model.VisualModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.ui.order.OrderPayNormalActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VisualActivity extends BaseFragmentActivity {

    private LinearLayout      llNull;
    private LinearLayout      llInfoNull;
    private LinearLayout      llSubmit;
    private LinearLayout      llWait;
    private LinearLayout      llInfo;
    private TextView          tvName;
    private TextView          tvSex;
    private TextView          tvAge;
    private TextView          tvJob;
    private TextView          tvArea;
    private TextView          tvBrand;
    private TextView          tvTime01;
    private TextView          tvTime02;
    private TextView          tvTime03;
    private TextView          tvSy;
    private TextView          tvSg;
    private TextView          tvKz;
    private TextView          tvTz;
    private TextView          tvXz;
    private TextView          tvRemark;
    private Button            btnPay;
    private ImageView         iv;
    private ResizableImageView ivCover;

    private TextView tvHair;
    private TextView tvCos;
    private TextView tvTattoo;
    private TextView tvPlastic;
    private TextView tvMakeup;
    private TextView tvBody;

    /**
     * Server path of the uploaded photo, set only by a successful upload; visualApply refuses to
     * post while it is empty.
     */
    private String path;

    /**
     * 是否上传照片
     */
    private boolean isUpImg = false;

    @Override
    protected int getContentViewId() {
        return R.layout.act_visual;
    }

    @Override
    protected void initView() {
        llNull = bind(R.id.ll_null);
        llInfoNull = bind(R.id.ll_info_null);
        llSubmit = bind(R.id.ll_submit);
        llWait = bind(R.id.ll_wait);
        llInfo = bind(R.id.ll_info);
        btnPay = bind(R.id.btn_pay);
        tvName = bind(R.id.tv_name);
        tvSex = bind(R.id.tv_sex);
        tvAge = bind(R.id.tv_age);
        tvJob = bind(R.id.tv_job);
        tvArea = bind(R.id.tv_area);
        tvBrand = bind(R.id.tv_brand);
        tvTime01 = bind(R.id.tv_time01);
        tvTime02 = bind(R.id.tv_time02);
        tvTime03 = bind(R.id.tv_time03);
        tvSy = bind(R.id.tv_sy);
        tvSg = bind(R.id.tv_sg);
        tvKz = bind(R.id.tv_kz);
        tvTz = bind(R.id.tv_tz);
        tvXz = bind(R.id.tv_xz);
        tvRemark = bind(R.id.tv_remark);
        iv = bind(R.id.iv);
        ivCover = bind(R.id.iv_cover);

        tvHair = bind(R.id.tv_hair);
        tvCos = bind(R.id.tv_cos);
        tvTattoo = bind(R.id.tv_tattoo);
        tvPlastic = bind(R.id.tv_plastic);
        tvMakeup = bind(R.id.tv_makeup);
        tvBody = bind(R.id.tv_body);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        bind(R.id.btn_pay).setOnClickListener(this);
        bind(R.id.btn_submit).setOnClickListener(this);
        bind(R.id.iv).setOnClickListener(this);
        bind(R.id.btn_improve).setOnClickListener(this);
        ivCover.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album request with RESULT_OK and a non-null intent is handled, and only the
        // first returned path is uploaded.
        if (requestCode == AlbumUtils.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                ArrayList<String> pathList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
                upImg(pathList.get(0));
            }
        }
    }

    /**
     * Latest reply from loadStatus; it is null until the first reply arrives, which the pay
     * button's try/catch covers.
     */
    StatusModel statusModel;

    /**
     * Set by get() once the diagnosis is finished; the cover tap does nothing while it is null.
     */
    VisualModel visualModel;

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so on return from the picker the
        // upload has already started and isUpImg is still true, which skips the reload.
        userModel = UserModel.get();
        if (!isUpImg) {
            loadStatus();
        }
        // Reset here so that any later resume, such as coming back from the profile or payment
        // screen, reloads the status.
        isUpImg = false;
    }

    private UserModel userModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv:
            AlbumUtils utils = new AlbumUtils(ctx);
            // The picked result is expected in onActivityResult under AlbumUtils.REQUEST_CODE,
            // which uploads the first path.
            utils.init(1, false);
            isUpImg = true;
            break;
        case R.id.btn_pay:
            // The catch turns a null statusModel (a tap before the status reply) into the same
            // toast as an empty amount; only a non-empty amount goes on to the consultant check.
            try {
                if (!TextUtils.isEmpty(statusModel.getMoney())) {
                    loadTeacher();
                } else {
                    showToast("订单状态有误！");
                }
            } catch (Exception e) {
                showToast("订单状态有误！");
            }

            break;
        case R.id.iv_cover:
            if (visualModel == null) {
                break;
            }
            // The viewer takes a URL list and a start index, so the single cover is wrapped in a
            // one-item list and opened at index 0.
            ArrayList<String> list = new ArrayList<>();
            list.add(visualModel.getImgCover());
            Intent intent = new Intent(ctx, ImagePagerActivity.class);
            intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, list);
            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
            ctx.startActivity(intent);
            break;
        case R.id.btn_improve:
            gotoActivity(ProfileActivity.class, null);
            break;
        case R.id.btn_submit:
            visualApply();
            break;
        }
    }

    /**
     * Fills the profile panel shown at status 3. A sex value of 1 is shown as male and any other
     * value as female; every line is a fixed label followed by the raw field value.
     */
    private void initUserInfo(UserModel userModel) {
        tvName.setText("姓名：" + userModel.getRealName());
        tvSex.setText("性别：" + (userModel.getSex() == 1 ? "男" : "女"));
        tvAge.setText("年龄：" + userModel.getAge());
        tvArea.setText("区域:" + userModel.getAreaName());
        tvJob.setText("职业：" + userModel.getProfession());
        tvBrand.setText("平时服装消费品牌:" + userModel.getBrandName());
        tvTime01.setText("职场时间：" + userModel.getProfessionTime());
        tvTime02.setText("社交时间：" + userModel.getSocietyTime());
        tvTime03.setText("休闲时间：" + userModel.getLeisureTime());
        tvSy.setText("上衣：" + userModel.getJacket());
        tvKz.setText("裤子：" + userModel.getTrousers());
        tvXz.setText("鞋子：" + userModel.getShoes());
        tvSg.setText("身高：" + userModel.getHeight());
        tvTz.setText("体重：" + userModel.getWeight());
        tvRemark.setText("备注：" + userModel.getRemark());
    }

    /**
     * 申请
     */
    private void visualApply() {
        // path stays empty until an upload succeeds, so this check also blocks submitting while an
        // upload is still in flight.
        if (TextUtils.isEmpty(path)) {
            showToast("请上传图片！");
        } else {
            J.http().post(Urls.VISUAL_APPLY, ctx, params.visualApply(path), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    // Reloading the status lets the server reply decide which panel follows the
                    // submission.
                    loadStatus();
                }
            });
        }
    }

    /**
     * Fetches the finished diagnosis and is called only from loadStatus for a status outside 1 to
     * 4. The reply is kept in visualModel so that the cover tap can open the full image.
     */
    private void get() {
        J.http().post(Urls.VISUAL_GET, ctx, params.userId(), new HttpCallback<Respond<VisualModel>>(ctx) {
            @Override
            public void success(Respond<VisualModel> res, Call call, Response response, boolean isCache) {
                visualModel = res.getData();
                J.image().load(ctx, visualModel.getImgCover(), ivCover);
                tvHair.setText(visualModel.getHairstyle());
                tvCos.setText(visualModel.getCosmetology());
                tvTattoo.setText(visualModel.getTattoo());
                tvPlastic.setText(visualModel.getPlastic());
                tvMakeup.setText(visualModel.getMakeup());
                tvBody.setText(visualModel.getBody());
            }
        });
    }

    /**
     * Loads the profile fresh from the server for the submit panel and caches it through
     * UserModel.save before displaying it, rather than using the copy read in onResume.
     */
    private void getInfo() {
        J.http().post(Urls.USER_INFO, ctx, params.userId(), new HttpCallback<Respond<UserModel>>(ctx) {
            @Override
            public void success(Respond<UserModel> res, Call call, Response response, boolean isCache) {
                UserModel userModel = res.getData();
                UserModel.save(userModel);
                initUserInfo(userModel);
            }
        });
    }

    private void loadStatus() {
        // Each branch sets all five panels, so exactly one is visible no matter what was shown
        // before; only status 3 and the final else branch start a second request to fill their
        // panel.
        J.http().post("home/user/diagnosis/status", ctx, params.userId(), new HttpCallback<Respond<StatusModel>>(ctx) {
            @Override
            public void success(Respond<StatusModel> res, Call call, Response response, boolean isCache) {
                statusModel = res.getData();
                if (statusModel.getStatus() == 1) {
                    //1未付款
                    llNull.setVisibility(View.VISIBLE);
                    llInfoNull.setVisibility(View.GONE);
                    llSubmit.setVisibility(View.GONE);
                    llWait.setVisibility(View.GONE);
                    llInfo.setVisibility(View.GONE);
                    // The pay label embeds the amount from the status reply, which is the same
                    // value later passed to the payment screen.
                    btnPay.setText("我要付费￥" + statusModel.getMoney() + "申请形象诊断");
                } else if (statusModel.getStatus() == 2) {
                    //2已支付未完善信息
                    llNull.setVisibility(View.GONE);
                    llInfoNull.setVisibility(View.VISIBLE);
                    llSubmit.setVisibility(View.GONE);
                    llWait.setVisibility(View.GONE);
                    llInfo.setVisibility(View.GONE);
                } else if (statusModel.getStatus() == 3) {
                    //3已支付并完善信息未提交形象诊断
                    llNull.setVisibility(View.GONE);
                    llInfoNull.setVisibility(View.GONE);
                    llSubmit.setVisibility(View.VISIBLE);
                    llWait.setVisibility(View.GONE);
                    llInfo.setVisibility(View.GONE);
                    getInfo();
                } else if (statusModel.getStatus() == 4) {
                    //4已提交待回复诊断
                    llNull.setVisibility(View.GONE);
                    llInfoNull.setVisibility(View.GONE);
                    llSubmit.setVisibility(View.GONE);
                    llWait.setVisibility(View.VISIBLE);
                    llInfo.setVisibility(View.GONE);
                } else {
                    //诊断完成
                    llNull.setVisibility(View.GONE);
                    llInfoNull.setVisibility(View.GONE);
                    llSubmit.setVisibility(View.GONE);
                    llWait.setVisibility(View.GONE);
                    llInfo.setVisibility(View.VISIBLE);
                    get();
                }
            }
        });
    }

    private void upImg(String path) {
        J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
            @Override
            public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                // Qualified with VisualActivity.this because the parameter path shadows the field;
                // the field then holds the server path that visualApply posts, not the local file
                // path.
                VisualActivity.this.path = res.getData().getImgPath();
                J.image().load(ctx, VisualActivity.this.path, iv);
                isUpImg = false;
            }
        });
    }

    private void loadTeacher() {
        // Payment goes ahead only when a consultant is set. The payment screen receives order type
        // 5 and the money string from statusModel, which btn_pay has already checked is non-empty.
        J.http().post("user/consultant/info", ctx, params.userId(), new HttpCallback<Respond<ConsultantModel>>(ctx) {
            @Override
            public void success(Respond<ConsultantModel> res, Call call, Response response, boolean isCache) {
                ConsultantModel model = res.getData();
                if (model != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderType", 5);
                    map.put("money", statusModel.getMoney());
                    gotoActivity(OrderPayNormalActivity.class, map);
                } else {
                    showToast("请先设置您的个人形象咨询师");
                }
            }
        });
    }
}
