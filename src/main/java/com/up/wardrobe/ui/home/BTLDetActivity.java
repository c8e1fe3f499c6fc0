/*
 * Shows one course's details from the CourseModel and isMy flag in the launch map, with a header,
 * two tabs of HTML text (course and teacher) and a register button whose label and colour follow
 * the join state. On every resume, load() fetches fresh details from "course/down/info". It keeps
 * the id, limit, join count and status of the current model, puts them on the fetched one, and
 * redraws through initDet(). A register tap runs local checks first, then asks
 * "user/down/course/canJoin", and opens the payment screen from that request's success callback.
 * The comment button opens CommentActivity with the course id and whether it is already evaluated.
 */
package com.up.wardrobe.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.model.CourseModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.mine.CommentActivity;
import com.up.wardrobe.ui.order.OrderPayNormalActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搭配课详情
 */
public class BTLDetActivity extends BaseFragmentActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.act_btl_det;
    }

    private ImageView iv;
    private ImageView ivTab1;
    private ImageView ivTab2;
    private TextView tvCount;
    private TextView tvTitle;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvAddress;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTotal;
    private WebView wbInfo;
    private WebView wbInfoTeacher;
    private TextView tvRegister;
    private TextView tvComment;

    @Override
    protected void initView() {
        iv = bind(R.id.iv);
        ivTab1 = bind(R.id.iv_tab1);
        ivTab2 = bind(R.id.iv_tab2);
        tvCount = bind(R.id.tv_count);
        tvTitle = bind(R.id.tv_title);
        tvStart = bind(R.id.tv_start);
        tvEnd = bind(R.id.tv_end);
        tvAddress = bind(R.id.tv_address);
        tvTab1 = bind(R.id.tv_tab1);
        tvTab2 = bind(R.id.tv_tab2);
        tvTotal = bind(R.id.tv_total);
        wbInfo = bind(R.id.wb_info);
        wbInfoTeacher = bind(R.id.wb_info_teacher);
        tvRegister = bind(R.id.tv_register);
        tvComment = bind(R.id.tv_comment);
    }

    private CourseModel courseModel;

    @Override
    protected void initData() {
        // Course description is the default tab; selectTab only touches views bound in initView,
        // so it can run before the model is read.
        selectTab(1);

        Map<String, Object> map = getMap();
        // The launch map must carry a CourseModel under "below" and a Boolean under "isMy";
        // unboxing a missing "isMy" entry throws.
        courseModel = (CourseModel) map.get("below");
        boolean isMy = (boolean) map.get("isMy");

        if (isMy) {
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }

        // Draws the passed-in model at once; load() from onResume later replaces it with server
        // data and draws again.
        initDet();
    }


    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.tv_register).setOnClickListener(this);
        bind(R.id.tv_comment).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, for example from payment or commenting, so join
        // and evaluation state are refreshed.
        load();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab1:
                selectTab(1);
                break;
            case R.id.tv_tab2:
                selectTab(2);
                break;
            case R.id.tv_register:
                // Checks run in order: already joined, then ended (status 2), then full; with
                // limit 20 and 20 joined, 20 <= 20 shows the full message.
                if (courseModel.getIsJoin() == 1) {
                    showToast("已经报过名了！");
                } else {
                    if (courseModel.getCourseStatus() == 2) {
                        showToast("报名已结束！");
                    } else if (courseModel.getLimitNum() <=
                            courseModel.getJoinNum()){
                        showToast("报名人数已满！");
                    }else {
                        states();//检查能否报名，通过后进入支付
                    }
                }

                break;
            case R.id.tv_comment:
                Map<String, Object> map = new HashMap<>();
                map.put("comType", "course");
                map.put("id", courseModel.getCourseId());
                // CommentActivity gets a boolean, true only when isEvaluate is 1.
                map.put("isCommented", courseModel.getIsEvaluate() == 1);
                gotoActivity(CommentActivity.class, map);
                break;
        }
    }

    /**
     * Tab 1 shows the course description and any other value shows the teacher text; indicator
     * images use INVISIBLE so they keep their space, while the WebViews use GONE.
     */
    private void selectTab(int tab) {
        if (tab == 1) {
            tvTab1.setSelected(true);
            ivTab1.setVisibility(View.VISIBLE);
            tvTab2.setSelected(false);
            ivTab2.setVisibility(View.INVISIBLE);

            wbInfo.setVisibility(View.VISIBLE);
            wbInfoTeacher.setVisibility(View.GONE);
        } else {
            tvTab2.setSelected(true);
            ivTab2.setVisibility(View.VISIBLE);
            tvTab1.setSelected(false);
            ivTab1.setVisibility(View.INVISIBLE);

            wbInfo.setVisibility(View.GONE);
            wbInfoTeacher.setVisibility(View.VISIBLE);
        }
    }

    private void initDet() {
        // Any exception while filling views is swallowed, so views set before the failure keep new
        // values and later ones keep old values.
        try {
            J.image().load(ctx, courseModel.getCourseCover(), iv);
            tvCount.setText(courseModel.getJoinNum() + "人报名");
            tvTitle.setText(courseModel.getCourseName());
            tvStart.setText("开课时间：" + courseModel.getCourseBeginTime());
            tvEnd.setText("报名截止：" + courseModel.getJoinEndTime());
            tvAddress.setText("开课地点：" + courseModel.getCourseAddress());

            // An empty description is replaced by the placeholder "暂无数据" and loaded as UTF-8 HTML
            // with no base URL.
            wbInfo.loadDataWithBaseURL(null, TextUtils.isEmpty(courseModel.getCourseDesc()) ?
                    "暂无数据" : courseModel.getCourseDesc(), "text/html", "UTF-8", null);
            wbInfoTeacher.loadDataWithBaseURL(null, TextUtils.isEmpty(courseModel.getTeacherDesc()) ?
                    "暂无数据" : courseModel.getTeacherDesc(), "text/html", "UTF-8", null);
            tvTotal.setText("总计：" + courseModel.getCourseFee());

            // If not joined and status 1, the button shows "我要报名" unless joinNum >= limitNum, for
            // example 30 of 30, which turns it grey "人数已满". Another status shows "已结束", and a
            // joined course shows "我已报名".
            if (courseModel.getIsJoin() == 0) {
                if (courseModel.getCourseStatus() == 1) {
                    tvRegister.setBackgroundResource(R.color.top_bar);
                    tvRegister.setText("我要报名");
                    if (courseModel.getJoinNum() >= courseModel.getLimitNum()){
                        tvRegister.setBackgroundResource(R.color.text_hint);
                        tvRegister.setText("人数已满");
                    }
                } else {
                    tvRegister.setBackgroundResource(R.color.text_hint);
                    tvRegister.setText("已结束");
                }
            } else {
                tvRegister.setBackgroundResource(R.color.text_hint);
                tvRegister.setText("我已报名");
            }
        } catch (Exception e) {
        }
    }

    private void load() {
        J.http().post("course/down/info", ctx, params.courseDet(courseModel.getCourseId()), new HttpCallback<Respond<CourseModel>>(ctx) {
            @Override
            public void success(Respond<CourseModel> res, Call call, Response response, boolean isCache) {
                // These values are read before courseModel is replaced, because the fetched
                // model's own values for them are overwritten below.
                String id = courseModel.getCourseId();
                int limitNum = courseModel.getLimitNum();
                int joinNum = courseModel.getJoinNum();
                int status = courseModel.getCourseStatus();
                courseModel = res.getData();

                courseModel.setCourseId(id);

                //保留详情请求前已有的"limitNum", "joinNum", "courseStatus"
                courseModel.setLimitNum(limitNum);
                courseModel.setJoinNum(joinNum);
                courseModel.setCourseStatus(status);
                // The label follows the fetched isEvaluate: 0 gives "评价", anything else "查看评价".
                tvComment.setText(courseModel.getIsEvaluate() == 0 ? "评价" : "查看评价");
                initDet();
            }
        });
    }



    private void states() {
        // Payment opens with orderType 7, the fee and the whole model, only from this request's
        // success callback.
        J.http().post("user/down/course/canJoin", ctx, params.courseStatus(courseModel.getCourseId()), new HttpCallback<Respond>(ctx) {
            @Override
            public void success(Respond res, Call call, Response response, boolean isCache) {
                Map<String, Object> map = new HashMap<>();
                map.put("orderType", 7);
                map.put("money", courseModel.getCourseFee());
                map.put("CourseModel", courseModel);
                gotoActivity(OrderPayNormalActivity.class, map);
            }
        });
    }
}
