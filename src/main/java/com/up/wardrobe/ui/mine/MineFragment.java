/*
 * Runs the profile page: it shows the cached user's name and avatar, opens nine menu screens, and
 * lets the user replace the avatar. On resume, a stored pending-upload flag and path are handled
 * first. After that, the user info is fetched if the login flag is set. The avatar flow goes from
 * the face tap, to the album crop, to onActivityResult, then upImg, then updateFace. updateFace
 * saves the new URL into the cached UserModel and reloads the image view several times.
 */
package com.up.wardrobe.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.common.utils.StrUtils;
import com.up.common.widget.CircleImageView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.ImageModel;
import com.up.wardrobe.model.UserModel;
import com.up.wardrobe.ui.base.BaseFragment;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.utils.AlbumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineFragment extends BaseFragment {
    private CircleImageView ivFace;
    private TextView tvName;

    @Override
    protected int getContentViewId() {
        return R.layout.fra_mine;
    }

    @Override
    protected void initView() {
        ivFace = bind(R.id.iv_face);
        tvName = bind(R.id.tv_name);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_menu1).setOnClickListener(this);
        bind(R.id.tv_menu2).setOnClickListener(this);
        bind(R.id.tv_menu3).setOnClickListener(this);
        bind(R.id.tv_menu4).setOnClickListener(this);
        bind(R.id.tv_menu5).setOnClickListener(this);
        bind(R.id.tv_menu6).setOnClickListener(this);
        bind(R.id.tv_menu7).setOnClickListener(this);
        bind(R.id.tv_menu8).setOnClickListener(this);
        bind(R.id.tv_menu9).setOnClickListener(this);

        ivFace.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 有待上传的头像时先上传，再清除标记
        if ((Boolean) SPUtil.get(ctx, "_is_", false)) {
            upImg((String) SPUtil.get(ctx, "_temp_", ""));
            SPUtil.put(ctx, "_is_", false);
            SPUtil.put(ctx, "_temp_", "");
        }
        // Runs on every resume while logged in, so returning from any menu screen refreshes the
        // name and avatar from the server.
        if ((Boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            getInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for AlbumUtils.REQUEST_CODE with RESULT_OK are handled. From the returned
        // list, only the first path is uploaded.
        if (requestCode == AlbumUtils.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> imgs = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
                String path = imgs.get(0);
                upImg(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_face://设置头像 相册
                new AlbumUtils(ctx).initCrop(1, false);
                break;
            case R.id.tv_menu1:
                gotoActivity(ProfileActivity.class, null);
                break;
            case R.id.tv_menu2:
                gotoActivity(OrderActivity.class, null);
                break;
            case R.id.tv_menu3:
                gotoActivity(MyEducationActivity.class, null);
                break;
            case R.id.tv_menu4:
                gotoActivity(PurseActivity.class, null);
                break;
            case R.id.tv_menu5:
                gotoActivity(TeacherActivity.class, null);
                break;
            case R.id.tv_menu6:
                gotoActivity(FriendActivity.class, null);
                break;
            case R.id.tv_menu7:
                gotoActivity(SettingActivity.class, null);
                break;
            case R.id.tv_menu8:
                gotoActivity(VisualActivity.class, null);
                break;
            case R.id.tv_menu9:
                gotoActivity(Order2Activity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty path sends nothing. On success, the returned path is made absolute if
     * needed, then passed to updateFace, which stores it on the user record.
     */
    private void upImg(final String path) {
        if (!TextUtils.isEmpty(path)) {
            J.http().postFile(Urls.UP_IMG, ctx, path, new HttpCallback<Respond<ImageModel>>(ctx) {
                @Override
                public void success(Respond<ImageModel> res, Call call, Response response, boolean isCache) {
                    String face = res.getData().getImgPath();
                    if (!face.startsWith("http://") && !face.startsWith("https://")) {
                        face = "http://media.example:48000/" + face;
                    }
                    updateFace(face);
                }
            });
        }
    }

    /**
     * Posts the current user id and saves the returned model as the cached user. It then loads the
     * trimmed avatar URL immediately and once more 500 ms later.
     */
    private void getInfo() {
        J.http().post(Urls.USER_INFO, ctx, params.userId(),
                new HttpCallback<Respond<UserModel>>(ctx) {
                    @Override
                    public void success(Respond<UserModel> res, Call call, Response response, boolean isCache) {
                        UserModel userModel = res.getData();
                        UserModel.save(userModel);
                        // 只保留最后一个 "http:" 或 "https:" 起的地址
                        String faceUrl = userModel.getHeadImg();
                        if (!TextUtils.isEmpty(faceUrl)) {
                            faceUrl = StrUtils.lastUrl(faceUrl);
                        }
                        J.image().loadFace(ctx, faceUrl, ivFace);
                        // A final copy is needed because faceUrl is reassigned above, and the
                        // delayed Runnable can only capture an effectively final variable.
                        final String face = faceUrl;
                        // A null or empty real name becomes "", so the view never shows the text
                        // "null".
                        tvName.setText(TextUtils.isEmpty(userModel.getRealName()) ? "" : userModel.getRealName());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                J.image().loadFace(ctx, face, ivFace);
                            }
                        }, 500);

                    }
                });
    }

    /**
     * Sends the new face URL to the server. Only in the success callback is the local cached user
     * updated, so a failed request leaves the stored avatar unchanged.
     */
    private void updateFace(final String face) {
        J.http().post(Urls.USER_FACE_UPDATE, ctx, params.updateFace(face), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                // Changing the cached model and saving it again keeps later reads of
                // UserModel.get() in step with the new face, without waiting for the next getInfo.
                UserModel userModel = UserModel.get();
                userModel.setHeadImg(face);
                UserModel.save(userModel);
                J.image().loadFace(ctx, userModel.getHeadImg(), ivFace);
                // The same URL is loaded once right away and then again 500 ms, 2000 ms and 2500
                // ms after the success callback. Each delay is posted independently.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        J.image().loadFace(ctx, face, ivFace);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        J.image().loadFace(ctx, face, ivFace);
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        J.image().loadFace(ctx, face, ivFace);
                    }
                }, 2500);
            }
        });
    }

}
