/*
 * Lets the user write a comment on a course or an order, or view an existing one, depending on the
 * map passed to the screen. initData reads comType, id and isCommented from that map: order
 * comments show a five-star row, course comments hide it, and an already-commented target hides
 * the publish button and loads the saved text. Star taps go through initStar, which keeps the star
 * field and the selected state of the five icons in step. comment() checks the text and posts it
 * to the endpoint matching comType.
 */
package com.up.wardrobe.ui.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.CommentInfoModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论界面
 */
public class CommentActivity extends BaseFragmentActivity {
    private ImageView ivStart1, ivStart2, ivStart3, ivStart4, ivStart5;
    private EditText edtContent;
    private String id;
    private String comType;
    /**
     * Chosen rating: 0 until a star is tapped or a saved order comment is loaded; only order
     * comments send it.
     */
    private int star = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.act_publish_comment2;
    }

    @Override
    protected void initView() {
        ivStart1 = bind(R.id.iv_start_1);
        ivStart2 = bind(R.id.iv_start_2);
        ivStart3 = bind(R.id.iv_start_3);
        ivStart4 = bind(R.id.iv_start_4);
        ivStart5 = bind(R.id.iv_start_5);
        edtContent = bind(R.id.edt_content);
    }

    @Override
    protected void initData() {
        // The map must hold a String comType, a String id and a Boolean isCommented; a missing
        // isCommented fails when it is unboxed to boolean.
        Map<String, Object> map = getMap();
        comType = (String) map.get("comType");
        id = (String) map.get("id");
        boolean isCommented = (Boolean) map.get("isCommented");
        // Any comType other than course or order leaves the star row as laid out, and makes
        // comment() and lookComment() do nothing.
        if (comType.equals("course")) {
            bind(R.id.ll_star).setVisibility(View.GONE);
        } else if (comType.equals("order")) {
            bind(R.id.ll_star).setVisibility(View.VISIBLE);
        }
        if (isCommented) {
            //已经评论过，只查看评论
            bind(R.id.tv_publish).setVisibility(View.GONE);
            lookComment(comType);
            // Removes the star click listeners so that taps do not change the rating of a comment
            // that is only being viewed.
            ivStart1.setOnClickListener(null);
            ivStart2.setOnClickListener(null);
            ivStart3.setOnClickListener(null);
            ivStart4.setOnClickListener(null);
            ivStart5.setOnClickListener(null);
        } else {
            bind(R.id.tv_publish).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initEvent() {
        ivStart1.setOnClickListener(this);
        ivStart2.setOnClickListener(this);
        ivStart3.setOnClickListener(this);
        ivStart4.setOnClickListener(this);
        ivStart5.setOnClickListener(this);
        bind(R.id.tv_publish).setOnClickListener(this);
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length is exactly 200, so the toast appears on reaching the
                // limit, not for each character beyond it.
                if (s.length() == 200) {
                    showToast("内容已经满了哟！不能再输入了！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                comment();
                break;
            case R.id.iv_start_1:
                initStar(1);
                break;
            case R.id.iv_start_2:
                initStar(2);
                break;
            case R.id.iv_start_3:
                initStar(3);
                break;
            case R.id.iv_start_4:
                initStar(4);
                break;
            case R.id.iv_start_5:
                initStar(5);
                break;
        }
    }

    /**
     * Selects the first n icons and clears the rest, so 3 selects icons 1 to 3 and leaves 4 and 5
     * unselected; any value outside 1 to 5, such as 0, clears all five.
     */
    private void initStar(int star) {
        this.star = star;
        if (star == 1) {
            ivStart1.setSelected(true);
            ivStart2.setSelected(false);
            ivStart3.setSelected(false);
            ivStart4.setSelected(false);
            ivStart5.setSelected(false);
        } else if (star == 2) {
            ivStart1.setSelected(true);
            ivStart2.setSelected(true);
            ivStart3.setSelected(false);
            ivStart4.setSelected(false);
            ivStart5.setSelected(false);
        } else if (star == 3) {
            ivStart1.setSelected(true);
            ivStart2.setSelected(true);
            ivStart3.setSelected(true);
            ivStart4.setSelected(false);
            ivStart5.setSelected(false);
        } else if (star == 4) {
            ivStart1.setSelected(true);
            ivStart2.setSelected(true);
            ivStart3.setSelected(true);
            ivStart4.setSelected(true);
            ivStart5.setSelected(false);
        } else if (star == 5) {
            ivStart1.setSelected(true);
            ivStart2.setSelected(true);
            ivStart3.setSelected(true);
            ivStart4.setSelected(true);
            ivStart5.setSelected(true);
        } else {
            ivStart1.setSelected(false);
            ivStart2.setSelected(false);
            ivStart3.setSelected(false);
            ivStart4.setSelected(false);
            ivStart5.setSelected(false);
        }
    }

    private void comment() {
        String content = edtContent.getText().toString();
        // Empty text and text over 200 characters are rejected with a toast; exactly 200
        // characters is accepted.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评价内容！");
            return;
        } else if (content.length() > 200) {
            showToast("输入的评论内容过多了哦！");
            return;
        }
        // Course comments send only the id and the content; order comments also send star, which
        // stays 0 if no star was tapped.
        if (comType.equals("course")) {
            J.http().post(Urls.COMMENT_EDU, ctx, params.commentEdu(id, content), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    finish();
                }
            });
        } else if (comType.equals("order")) {
            J.http().post(Urls.ORDER_COMMENT, ctx, params.orderComment(star, content, id), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    showToast(res.getMsg());
                    finish();
                }
            });
        }
    }

    /**
     * Loads a saved comment into the edit box; for orders it also restores the rating through
     * initStar, so the stars match the server's value.
     */
    private void lookComment(String comType) {
        if (comType.equals("course")) {
            J.http().post(Urls.COMMENT_EDU_LOOK, ctx, params.commentEduLook(id), new HttpCallback<Respond<String>>(ctx) {
                @Override
                public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                    // The course endpoint returns the comment text itself as the data string,
                    // while the order endpoint returns a model carrying both content and star.
                    edtContent.setText(res.getData());
                }
            });
        } else if (comType.equals("order")) {
            J.http().post(Urls.ORDER_COMMENT_LOOK, ctx, params.order(id), new HttpCallback<Respond<CommentInfoModel>>(ctx) {
                @Override
                public void success(Respond<CommentInfoModel> res, Call call, Response response, boolean isCache) {
                    edtContent.setText(res.getData().getContent());
                    initStar(res.getData().getStar());
                }
            });
        }
    }

}
