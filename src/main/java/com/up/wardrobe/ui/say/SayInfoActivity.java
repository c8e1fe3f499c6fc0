/*
 * Shows one post with its images and comments, and lets the user like it, share it or go on to
 * write a comment. The post comes from the "SayInfo" entry of the map passed in. initData draws
 * the header from that model through initSay and builds the image-grid and comment adapters. On
 * each resume while logged in, loadInfo fetches the post again and replaces sayModel, and
 * loadComment fetches comment page pageNo. like toggles the liked state on the server and updates
 * sayModel and the like view in place; like and comment both check the login flag first.
 */
package com.up.wardrobe.ui.say;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.common.utils.StrUtils;
import com.up.common.widget.CircleImageView;
import com.up.common.widget.MyGridView;
import com.up.common.widget.MyListView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.CommentModel;
import com.up.wardrobe.model.SayModel;
import com.up.wardrobe.ui.ImagePagerActivity;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;
import com.up.wardrobe.ui.mine.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SayInfoActivity extends BaseFragmentActivity {
    private CircleImageView ivFace;
    private TextView tvName, tvContent, tvLike, tvComment, tvCommentCount, tvTime;
    private MyGridView gv;
    private CommonAdapter<String> imageAdapter;
    private MyListView lv;
    private CommonAdapter<CommentModel> commentAdapter;
    private SayModel sayModel;
    private List<CommentModel> commentList = new ArrayList<>();
    /**
     * Starts at 1, so loadComment replaces commentList with the first page it receives.
     */
    private int pageNo = 1;
    private boolean isLike = true;

    @Override
    protected int getContentViewId() {
        return R.layout.act_say_info;
    }

    @Override
    protected void initView() {
        ivFace = bind(R.id.iv_face);
        tvName = bind(R.id.tv_name);
        tvContent = bind(R.id.tv_content);
        tvLike = bind(R.id.tv_like);
        tvComment = bind(R.id.tv_comment);
        tvCommentCount = bind(R.id.tv_comment_count);
        tvTime = bind(R.id.tv_time);
        gv = bind(R.id.gv);
        lv = bind(R.id.lv);
    }

    @Override
    protected void initData() {
        // The map must hold a SayModel under "SayInfo", as SayFragment puts it there. A missing
        // entry leaves sayModel null, and initSay then throws.
        sayModel = (SayModel) getMap().get("SayInfo");
        initSay();

        // The grid adapter starts on the passed model's image list; loadInfo later hands it the
        // fetched model's list.
        imageAdapter = new CommonAdapter<String>(ctx, sayModel.getImgList(), R.layout.item_gv_image) {
            @Override
            public void convert(ViewHolder vh, String url, int position) {
                vh.setImageByUrl(R.id.iv, url);
            }
        };
        gv.setAdapter(imageAdapter);

        // Comment rows fall back to the desensitized phone number when realName is empty.
        commentAdapter = new CommonAdapter<CommentModel>(ctx, commentList, R.layout.item_lv_comment) {
            @Override
            public void convert(ViewHolder vh, CommentModel comment, int position) {
                vh.setImageByUrl(R.id.iv_face, comment.getCommentUserHeadImg());
                if (TextUtils.isEmpty(comment.getRealName()))
                    vh.setText(R.id.tv_name,
                            StrUtils.desensitization(comment.getPhone()));//昵称
                else vh.setText(R.id.tv_name, comment.getRealName());//昵称
                vh.setText(R.id.tv_content, comment.getContent());//内容
                vh.setText(R.id.tv_time, comment.getCommentTime());//时间
            }
        };
        lv.setAdapter(commentAdapter);

    }

    private void initSay() {
        // Only a non-empty avatar goes through StrUtils.lastUrl, the same rule SayFragment's
        // public rows use.
        if (!TextUtils.isEmpty(sayModel.getHeadImg())) {
            J.image().loadFace(ctx, StrUtils.lastUrl(sayModel.getHeadImg()), ivFace);//头像
        } else {
            J.image().loadFace(ctx, sayModel.getHeadImg(), ivFace);//头像
        }

        if (TextUtils.isEmpty(sayModel.getRealName()))
            tvName.setText(
                    StrUtils.desensitization(sayModel.getPhone()));//昵称
        else tvName.setText(sayModel.getRealName());//昵称
        tvTime.setText(sayModel.getPublishTime());//时间
        // Only isClick == 1 shows as liked.
        tvLike.setSelected(sayModel.getIsClick() == 1);
        tvLike.setText("" + sayModel.getClickNum());
        tvComment.setText("" + sayModel.getCommentNum());

        if (TextUtils.isEmpty(sayModel.getContent())) tvContent.setVisibility(View.GONE);
        else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(sayModel.getContent());
        }
        // The grid is hidden when there are no images; getImgList must not return null here.
        gv.setVisibility(sayModel.getImgList().isEmpty() ? View.GONE : View.VISIBLE);
        // The header count shows the model's commentNum, as loadComment does too.
        tvCommentCount.setText("全部评论（" + sayModel.getCommentNum() + ")");
    }

    @Override
    protected void initEvent() {
        bind(R.id.tv_comment_edit).setOnClickListener(this);
        bind(R.id.iv_share).setOnClickListener(this);
        tvLike.setOnClickListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, ImagePagerActivity.class);
                intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, (ArrayList<String>) sayModel.getImgList());
                intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out, nothing is fetched, so the page shows only the passed model and an
        // empty comment list.
        if ((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
            loadInfo();
            loadComment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_like:
                // Liking needs the login flag; otherwise 2 is stored under SP_KEY_LOGIN_INDEX and
                // LoginActivity opens.
                if (!((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false))) {
                    showToast(getString(R.string.please_login));
                    SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 2);
                    gotoActivity(LoginActivity.class, null);
                    return;
                }
                like();
                break;
            case R.id.iv_share: {
                // The share window gets the post's text content and the value 2.
                SharePopWindow sharePopWindow = new SharePopWindow(ctx, sayModel.getContent(), 2);
                sharePopWindow.show(bind(R.id.iv_share));
                break;
            }
            case R.id.tv_comment_edit: {
                if (!((boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false))) {
                    showToast(getString(R.string.please_login));
                    SPUtil.put(ctx, Constants.SP_KEY_LOGIN_INDEX, 2);
                    gotoActivity(LoginActivity.class, null);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The comment screen receives the post's dynamic id under the key "id".
                map.put("id", sayModel.getDynamicId());
                gotoActivity(PublishCommentActivity.class, map);
                break;
            }
        }
    }

    private void loadComment() {
        J.http().post(Urls.COMMENT_LIST, ctx, params.commentList(sayModel.getDynamicId(), pageNo), new HttpCallback<Respond<List<CommentModel>>>(ctx) {
            @Override
            public void success(Respond<List<CommentModel>> res, Call call, Response response, boolean isCache) {
                List<CommentModel> temp = res.getData();
                // Page 1 replaces the list with the returned object. A later page appends, or
                // steps pageNo back by one when it comes back empty.
                if (pageNo == 1) {
                    commentList = temp;
                } else {
                    if (temp.isEmpty()) pageNo--;
                    else commentList.addAll(temp);
                }

                // Both counters show the post's commentNum, not the size of the loaded page.
                tvComment.setText(sayModel.getCommentNum() + "");
                tvCommentCount.setText("全部评论（" + sayModel.getCommentNum() + ")");
                commentAdapter.NotifyDataChanged(commentList);
            }
        });
    }


    private void like() {
        // The endpoint is chosen from isClick: SAY_LIKE when it is 0, otherwise SAY_NO_LIKE.
        // Example: clickNum 7 with isClick 0 calls SAY_LIKE, then shows 8 and sets the view
        // selected.
        J.http().post(sayModel.getIsClick() == 0 ? Urls.SAY_LIKE : Urls.SAY_NO_LIKE, ctx, params.like(sayModel.getDynamicId()), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());

                if (sayModel.getIsClick() == 0) {
                    sayModel.setClickNum(sayModel.getClickNum() + 1);
                    tvLike.setText(sayModel.getClickNum() + "");
                    sayModel.setIsClick(1);
                    tvLike.setSelected(true);
                } else {
                    sayModel.setClickNum(sayModel.getClickNum() - 1);
                    tvLike.setText(sayModel.getClickNum() + "");
                    sayModel.setIsClick(0);
                    tvLike.setSelected(false);
                }
            }
        });
    }

    private void loadInfo() {
        // Sends the id through params.like, the same parameters the like request uses. The
        // returned model then replaces sayModel, initSay redraws the header fields and the grid
        // takes its images.
        J.http().post("dynamic/info", ctx, params.like(sayModel.getDynamicId()), new HttpCallback<Respond<SayModel>>(ctx) {
            @Override
            public void success(Respond<SayModel> res, Call call, Response response, boolean isCache) {
                // The fetched model replaces the one passed in, so later like and share calls use
                // the fresh data.
                sayModel = res.getData();
                initSay();
                imageAdapter.NotifyDataChanged(sayModel.getImgList());
            }
        });
    }
}
