/*
 * Lets the user view and edit their profile. initData fetches the stored UserModel and copies its
 * fields into the form. Sex and area are written into userModel as soon as they change, through
 * the sex toggle and the area picker's result. The text fields are copied back only when save
 * runs, which posts the whole model to the user-update URL and closes the screen after a
 * successful reply.
 */
package com.up.wardrobe.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.ui.ChooseAreaActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

public class ProfileActivity extends BaseFragmentActivity {

    /**
     * Replaced in initData by UserModel.get(); every change collects on this object until save
     * posts it.
     */
    private UserModel userModel = new UserModel();
    private EditText edtName, edtAge, edtJob, edtTime01, edtTime02, edtTime03,
            edtBrand, edtSy, edtKz, edtXz, edtSg, edtTz, edtNote;
    private TextView tvArea;
    private ImageView ivSex;

    @Override
    protected int getContentViewId() {
        return R.layout.act_profile;
    }

    @Override
    protected void initView() {
        edtName = bind(R.id.edt_name);
        ivSex = bind(R.id.iv_sex);
        edtAge = bind(R.id.edt_age);
        tvArea = bind(R.id.tv_area);
        edtJob = bind(R.id.edt_job);
        edtBrand = bind(R.id.edt_brand);
        edtTime01 = bind(R.id.edt_time01);
        edtTime02 = bind(R.id.edt_time02);
        edtTime03 = bind(R.id.edt_time03);
        edtSy = bind(R.id.edt_sy);
        edtKz = bind(R.id.edt_kz);
        edtXz = bind(R.id.edt_xz);
        edtSg = bind(R.id.edt_sg);
        edtTz = bind(R.id.edt_tz);
        edtNote = bind(R.id.edt_note);
    }

    @Override
    protected void initData() {
        userModel = UserModel.get();
        // Fills the form from the model; it needs the widgets bound in initView.
        initUser();
    }

    @Override
    protected void initEvent() {
        ivSex.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        bind(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any result carrying RESULT_CODE_AREA stores the
        // returned area id and name and shows the name.
        if (resultCode == Constants.RESULT_CODE_AREA) {
            String areaName = data.getStringExtra("areaName");
            String areaId = data.getStringExtra("areaId");
            userModel.setAreaId(areaId);
            userModel.setAreaName(areaName);
            tvArea.setText(userModel.getAreaName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.iv_sex:
                // Selected means 1 and unselected means 0. For example, a selected icon tapped
                // once stores 0, and a second tap stores 1 again.
                ivSex.setSelected(!ivSex.isSelected());
                userModel.setSex(ivSex.isSelected() ? 1 : 0);
                break;
            case R.id.tv_area:
                Intent intent = new Intent();
                intent.setClass(this, ChooseAreaActivity.class);
                // The chosen area comes back through onActivityResult.
                startActivityForResult(intent, 10001);
                break;
        }
    }

    private void initUser() {
        edtName.setText(userModel.getRealName());
        // A missing sex shows as unselected and is set to 0, so userModel holds no null sex when
        // save posts it.
        if (userModel.getSex() != null) {
            ivSex.setSelected((userModel.getSex() == 1));
        } else {
            ivSex.setSelected(false);
            userModel.setSex(0);
        }
        // Age, height and weight are shown and saved as plain text taken straight from the fields.
        edtAge.setText(userModel.getAge());
        tvArea.setText(userModel.getAreaName());
        edtJob.setText(userModel.getProfession());
        edtBrand.setText(userModel.getBrandName());
        edtTime01.setText(userModel.getProfessionTime());
        edtTime02.setText(userModel.getSocietyTime());
        edtTime03.setText(userModel.getLeisureTime());
        edtSy.setText(userModel.getJacket());
        edtKz.setText(userModel.getTrousers());
        edtXz.setText(userModel.getShoes());
        edtSg.setText(userModel.getHeight());
        edtTz.setText(userModel.getWeight());
        edtNote.setText(userModel.getRemark());
    }

    private void save() {
        // Sex and area are not read here because onClick and onActivityResult have already written
        // them into userModel.
        userModel.setRealName(edtName.getText().toString());
        userModel.setAge(edtAge.getText().toString());
        userModel.setProfession(edtJob.getText().toString());
        userModel.setProfessionTime(edtTime01.getText().toString());
        userModel.setSocietyTime(edtTime02.getText().toString());
        userModel.setLeisureTime(edtTime03.getText().toString());
        userModel.setJacket(edtSy.getText().toString());
        userModel.setTrousers(edtKz.getText().toString());
        userModel.setShoes(edtXz.getText().toString());
        userModel.setHeight(edtSg.getText().toString());
        userModel.setWeight(edtTz.getText().toString());
        userModel.setBrandName(edtBrand.getText().toString());
        userModel.setRemark(edtNote.getText().toString());
        J.http().post(Urls.USER_UPDATE,
                ctx,
                params.updateUser(userModel),
                new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                        // On success the server's message appears as a toast and the activity
                        // finishes.
                        showToast(res.getMsg());
                        finish();
                    }
                });
    }
}
