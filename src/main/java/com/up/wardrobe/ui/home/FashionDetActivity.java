/*
 * Shows one fashion article, with its title, time, counters, HTML body in a WebView and comment
 * list, plus like and comment actions that need a login. The FashionModel handed in under
 * "FashionModel" fills the screen right away through init. onResume then fetches the full detail
 * by infoId and the comment list; the detail reply re-runs init and the list reply refreshes the
 * adapter. fashionModel and commentList are shared by every callback, and replies replace their
 * references. Like and comment change the local counters after a successful post instead of
 * fetching the detail again.
 */
package com.up.wardrobe.ui.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.utils.SPUtil;
import com.up.common.utils.StrUtils;
import com.up.common.widget.MyListView;
import com.up.common.widget.MyScrollView;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.FashionModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.mine.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时尚资讯详情
 */
public class FashionDetActivity extends BaseFragmentActivity {

    private WebView webView;
    private TextView tvTitle, tvTypeName, tvTime, tvBrowse, tvComment, tvLike, tvCommentCount;
    private EditText edtContent;
    private MyListView lvComment;

    /**
     * Starts as the caller's model and is replaced by each detail reply, which is given the
     * original infoId.
     */
    private FashionModel fashionModel;
    private List<FashionModel.Comment> commentList = new ArrayList<>();
    private CommonAdapter<FashionModel.Comment> adapter;

    private MyScrollView sv;

    @Override
    protected int getContentViewId() {
        return R.layout.act_fashion_det;
    }

    @Override
    protected void initView() {
        tvTitle = bind(R.id.tv_title);
        tvTime = bind(R.id.tv_time);
        webView = bind(R.id.wb);
        tvBrowse = bind(R.id.tv_browse);
        tvComment = bind(R.id.tv_comment);
        tvLike = bind(R.id.tv_like);
        tvCommentCount = bind(R.id.tv_comment_count);
        lvComment = bind(R.id.lv);
        edtContent = bind(R.id.edt_comment);
        tvTypeName = bind(R.id.tv_type_name);
        sv = bind(R.id.sv);
    }

    @Override
    protected void initData() {
        // "FashionModel" and "typeName" are the keys the caller must put in the map; typeName is
        // only shown and is never fetched again.
        fashionModel = (FashionModel) getMap().get("FashionModel");
        String typeName = (String) getMap().get("typeName");
        tvTypeName.setText(typeName);

        adapter = new CommonAdapter<FashionModel.Comment>(ctx, commentList, R.layout.item_lv_comment) {
            @Override
            public void convert(ViewHolder vh, FashionModel.Comment item, int position) {

                if (!TextUtils.isEmpty(item.getHeadImg())) {
                    // 只取最后一个"http:"或"https:"起的地址
                    vh.setFaceByUrl(R.id.iv_face, StrUtils.lastUrl(item.getHeadImg()));
                } else {
                    // An empty head image is passed on unchanged, without the URL extraction
                    // above.
                    vh.setFaceByUrl(R.id.iv_face, item.getHeadImg());
                }
                // With no real name, the commenter is shown by their phone number passed through
                // StrUtils.desensitization.
                if (TextUtils.isEmpty(item.getRealName())) {
                    vh.setText(R.id.tv_name, StrUtils.desensitization(item.getPhone()));
                } else {
                    vh.setText(R.id.tv_name, item.getRealName());
                }

                vh.setText(R.id.tv_time, item.getPublishTime());
                vh.setText(R.id.tv_content, item.getContent());
            }
        };
        lvComment.setAdapter(adapter);


        init();

    }

    @Override
    protected void initEvent() {
        bind(R.id.iv_comment).setOnClickListener(this);
        tvLike.setOnClickListener(this);
        // Every scroll change of the outer scroll view pushes commentList to the comment adapter
        // again.
        sv.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView sv, int x, int y, int oldx, int oldy) {
                adapter.NotifyDataChanged(commentList);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are asynchronous; the detail reply sets commentList from the article, the
        // list reply from the comment endpoint, and whichever arrives last decides what the
        // adapter shows.
        loadInfo();

        commentList();

    }


    /**
     * Fills every header view from fashionModel; called once from initData with the caller's model
     * and again after each detail reply.
     */
    private void init() {

        tvTitle.setText(fashionModel.getInfoTitle());
        tvTime.setText(fashionModel.getPublishTime());
        tvBrowse.setText(fashionModel.getViewNum() + "");
        tvComment.setText(fashionModel.getCommentNum() + "");
        tvLike.setText(fashionModel.getClickNum() + "");
        tvLike.setSelected(fashionModel.getIsClick() == 1);

        // With a null base URL the article HTML is rendered as given, with no base for relative
        // links.
        webView.loadDataWithBaseURL(null, fashionModel.getInfoContent(), "text/html", "UTF-8", null);

        tvCommentCount.setText("全部评论（" + fashionModel.getCommentNum() + ")");

        adapter.NotifyDataChanged(commentList);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_comment) {
            // The login flag is read from SharedPreferences and counts as false when unset.
            if (!(boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
                showToast(getString(R.string.please_login));
                gotoActivity(LoginActivity.class, null);
            } else comment();
        } else if (view.getId() == R.id.tv_like) {
            if (!(boolean) SPUtil.get(ctx, Constants.SP_KEY_IS_LOGIN, false)) {
                showToast(getString(R.string.please_login));
                gotoActivity(LoginActivity.class, null);
            } else like();
        }
    }

    private void loadInfo() {
        J.http().post(Urls.FASHION_DET, ctx, params.fashionDet(fashionModel.getInfoId()), new HttpCallback<Respond<FashionModel>>(ctx) {
            @Override
            public void success(Respond<FashionModel> res, Call call, Response response, boolean isCache) {
                // The saved id is set on the new model, so later like, comment and list calls keep
                // using the id the screen was opened with.
                String id = fashionModel.getInfoId();
                fashionModel = res.getData();
                fashionModel.setInfoId(id);
                commentList = fashionModel.getCommentList();
                init();
            }
        });
    }


    /**
     * 发表评论
     */
    public void comment() {
        String content = edtContent.getText().toString();
        // Only an empty field is refused here; any other text is posted.
        if (TextUtils.isEmpty(content)) showToast("请输入内容！");
        else
            J.http().post(Urls.FASHION_COMMENT, ctx, params.fashionComment(fashionModel.getInfoId(),
                    content), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    // The comment count is raised by one locally, and only the comment list is
                    // fetched again so the new comment shows.
                    fashionModel.setCommentNum(fashionModel.getCommentNum() + 1);
                    tvComment.setText(fashionModel.getCommentNum() + "");
                    tvCommentCount.setText("全部评论（" + fashionModel.getCommentNum() + ")");
                    edtContent.setText("");
                    commentList();
                }
            });
    }

    /**
     * 点赞
     */
    private void like() {
        // isClick 0 posts a like, any other value posts a cancel.
        J.http().post(fashionModel.getIsClick() == 0 ? Urls.FASHION_LIKE : Urls.FASHION_LIKE_CANCEL, ctx,
                params.fashionLike(fashionModel.getInfoId()),
                new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                        showToast(res.getMsg());
                        // isClick is still the value the request was chosen by, so the counter
                        // moves the same way. Example: clickNum 5 and isClick 0 become 6 and 1.
                        if (fashionModel.getIsClick() == 0) {
                            fashionModel.setClickNum(fashionModel.getClickNum() + 1);
                            tvLike.setText(fashionModel.getClickNum() + "");
                            fashionModel.setIsClick(1);
                            tvLike.setSelected(true);
                        } else {
                            fashionModel.setClickNum(fashionModel.getClickNum() - 1);
                            tvLike.setText(fashionModel.getClickNum() + "");
                            fashionModel.setIsClick(0);
                            tvLike.setSelected(false);
                        }
                    }
                });
    }

    private void commentList() {
        J.http().post(Urls.FASHION_COMMENT_LIST, ctx, params.fashionCommentList(fashionModel.getInfoId()),
                new HttpCallback<Respond<List<FashionModel.Comment>>>(ctx) {
                    @Override
                    public void success(Respond<List<FashionModel.Comment>> res, Call call, Response response, boolean isCache) {
                        commentList = res.getData();
                        adapter.NotifyDataChanged(commentList);
                        // A second notify with the same list runs 1000 ms later, on a Handler
                        // bound to the thread that runs this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.NotifyDataChanged(commentList);
                            }
                        }, 1000);
                    }
                });
    }
}
