/*
 * Settings screen that routes to the feedback and about pages, checks for a newer version, dials a
 * customer phone and logs out. The version check posts the installed version code; if the server
 * returns a newer VersionModel, a TipDialog asks for confirmation and then starts DownAPKService
 * with the download URL and a label. The phone item fetches a number, asks for confirmation and
 * opens the dialer, first requesting CALL_PHONE on API 23 and above, with the dial then finished
 * in onRequestPermissionsResult. Logout clears the stored preferences and broadcasts index 0
 * before closing.
 */
package com.up.wardrobe.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.AppUtil;
import com.up.common.utils.SPUtil;
import com.up.common.widget.LoadingDialog;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.VersionModel;
import com.up.wardrobe.service.DownAPKService;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseFragmentActivity {

    LoadingDialog loadingDialog;
    private int curVersionCode;
    private VersionModel versionModel;
    // The customer phone the server named, dialled once the call permission is granted.
    private String phone;

    @Override
    protected int getContentViewId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Read once here; the version request and the comparison in versionUpdate both use this
        // value.
        curVersionCode = AppUtil.getVersionCode(ctx);

    }

    @Override
    protected void initEvent() {
        bind(R.id.ll_feedback).setOnClickListener(this);
        bind(R.id.ll_about_us).setOnClickListener(this);
        bind(R.id.btn_logout).setOnClickListener(this);
        bind(R.id.ll_version).setOnClickListener(this);
        bind(R.id.ll_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feedback:
                gotoActivity(FeedbackActivity.class, null);
                break;
            case R.id.ll_link:
                getPhone();
                break;
            case R.id.ll_about_us:
                gotoActivity(AboutUsActivity.class, null);
                break;
            case R.id.ll_version:
                getVersion(curVersionCode);
                break;
            case R.id.btn_logout:
                // Clears the stored preferences before broadcasting index 0 on BROAD_ACTION_INDEX
                // and closing this screen.
                SPUtil.clear(ctx);
                Intent it = new Intent();
                it.putExtra(Constants.IN_KEY_INDEX, 0);
                it.setAction(Constants.BROAD_ACTION_INDEX);
                sendBroadcast(it);
                finish();

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dials only for request 111, the code getPhone uses, and only when the first permission
        // was granted; a denial does nothing. The number is the phone saved before the request was
        // made.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void versionUpdate() {
        if (versionModel != null) {
            // A server code equal to or below the installed one counts as current. For example,
            // installed 12 with server 12 shows the toast, while server 13 shows the upgrade
            // dialog.
            if (curVersionCode >= versionModel.getAppCode()) {
                showToast("当前为最新版本！");
            } else {
                final TipDialog tipDialog = new TipDialog(ctx);
                tipDialog.setCallback(new TipDialog.TipCallback() {
                    @Override
                    public void sure() {
                        Intent intent = new Intent(SettingActivity.this, DownAPKService.class);
                        intent.putExtra("apk_url", versionModel.getAppUrl());
                        // The label is the app name, a space, then the server's version name.
                        intent.putExtra("apk_version", getString(R.string.app_name) + " " + versionModel.getVersionName());
                        startService(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                tipDialog.setTip("版本升级", versionModel.getAppDesc(), "取消", "升级");
                tipDialog.show();
            }
        }
    }

    private void getVersion(int appCode) {
        // Built with null instead of ctx, unlike the other requests in this file.
        J.http().post(Urls.VERSION_GET, ctx, params.version(appCode), new HttpCallback<Respond<VersionModel>>(null) {
            @Override
            public void success(Respond<VersionModel> data, Call request, Response response, boolean isCache) {
                versionModel = data.getData();
                // A null result shows the up-to-date toast here; versionUpdate then does nothing
                // because of its own null check, so no second toast appears.
                if (versionModel == null) {
                    showToast("当前版本为最新版本！");
                }
                versionUpdate();
            }
        });
    }

    private void getPhone() {
        J.http().post(Urls.GET_TEL, ctx, null, new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> data, Call request, Response response, boolean isCache) {
                // Kept in the field so onRequestPermissionsResult can dial it after the permission
                // prompt returns.
                phone = data.getData();
                final TipDialog tipDialog = new TipDialog(ctx);
                tipDialog.setCallback(new TipDialog.TipCallback() {
                    @Override
                    public void sure() {
                        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Below API 23 without the permission, the dialer opens directly; with
                            // the permission already held, the dial is wrapped in a try so a
                            // failure to start is swallowed.
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
                tipDialog.setTip("提示", "确定拨打电话：" + phone + "吗？", "取消", "确定");
                tipDialog.show();
            }
        });
    }

}
