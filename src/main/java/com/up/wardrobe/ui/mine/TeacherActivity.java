/*
 * Shows the user's current consultant and lets the user dismiss them. Data initialisation posts
 * the user id to the consultant-info endpoint and switches between the ll_has panel (face and
 * name) and the ll_null panel (server message). Tapping tv_del opens a confirmation dialog, and
 * its confirm button posts the dismissal and closes the screen.
 */
package com.up.wardrobe.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.StrUtils;
import com.up.common.widget.CircleImageView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ConsultantModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.TipDialog;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherActivity extends BaseFragmentActivity {

    private CircleImageView ivFace;
    private TextView        tvName;

    @Override
    protected int getContentViewId() {
        return R.layout.act_teacher;
    }

    @Override
    protected void initView() {
        ivFace = bind(R.id.iv_face);
        tvName = bind(R.id.tv_name);
    }

    @Override
    protected void initData() {
        load();
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_del:
            // Nothing is sent until the user confirms; cancel only closes the dialog and leaves
            // the consultant in place.
            final TipDialog dialog = new TipDialog(ctx);
            dialog.setCallback(new TipDialog.TipCallback() {
                @Override
                public void cancel() {}

                @Override
                public void sure() {
                    del();
                }
            });
            dialog.setTip("null", "您确定要解雇该咨询师吗？", "取消", "确认");
            dialog.show();
            break;
        }
    }

    private void load() {
        // A null data payload is treated as the no-consultant case rather than an error, so the
        // empty panel shows the message text from the same response.
        J.http().post(Urls.CONSULTANT_INFO, ctx, params.userId(), new HttpCallback<Respond<ConsultantModel>>(ctx) {
            @Override
            public void success(Respond<ConsultantModel> res, Call call, Response response, boolean isCache) {
                ConsultantModel consultantModel = res.getData();
                if (consultantModel != null) {
                    bind(R.id.ll_has).setVisibility(View.VISIBLE);
                    bind(R.id.ll_null).setVisibility(View.GONE);
                    String faceUrl = consultantModel.getHeadImg();
                    // lastUrl runs only on a non-empty URL; an empty or null face URL is passed to
                    // loadFace unchanged.
                    if (!TextUtils.isEmpty(faceUrl)) {
                        faceUrl = StrUtils.lastUrl(faceUrl);
                    }
                    J.image().loadFace(ctx, faceUrl, ivFace);
                    tvName.setText(consultantModel.getConsultantName());
                } else {
                    bind(R.id.ll_has).setVisibility(View.GONE);
                    bind(R.id.ll_null).setVisibility(View.VISIBLE);
                    TextView tvMsg = bind(R.id.tv_msg);
                    tvMsg.setText(res.getMsg());
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, boolean isCache) {
                // The base error handling runs first, then the empty panel is shown; tv_msg is not
                // set here, so it keeps whatever text it already had.
                super.error(call, response, e, isCache);
                bind(R.id.ll_has).setVisibility(View.GONE);
                bind(R.id.ll_null).setVisibility(View.VISIBLE);
            }
        });
    }

    private void del() {
        // Only success is handled here: the server message is toasted and the activity finishes,
        // while on failure the screen stays open under the base callback's handling.
        J.http().post(Urls.CONSULTANT_DEL, ctx, params.userId(), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                finish();
            }
        });
    }
}
