/*
 * Shows one online course: it fetches the course's details, fills a lesson list, a description
 * page, the price and a pay button, and plays a chosen lesson's video in place. On each resume
 * while nothing is playing, load() fetches the course again and hands the result to initDet(),
 * which resets the player area and refills the page. A lesson tap or the start button picks the
 * current lesson and calls play(), which calls start() to swap the cover for the video. When the
 * video ends, end() swaps it back. Each view's look depends on the isPlay flag and the current
 * lesson.
 */
package com.up.wardrobe.ui.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.up.common.J;
import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.common.widget.MyListView;
import com.up.wardrobe.R;
import com.up.wardrobe.model.CourseModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;
import com.up.wardrobe.ui.base.widget.SharePopWindow;
import com.up.wardrobe.ui.mine.CommentActivity;
import com.up.wardrobe.ui.order.OrderPayNormalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:网络课程详情
 */

public class OnlineDetActivity extends BaseFragmentActivity {
    private VideoView videoView;
    private TextView tvVideoTitle;
    private TextView tvTab1;
    private ImageView ivTab1;
    private TextView tvTab2;
    private ImageView ivTab2;
    private WebView wbInfo;
    private MyListView lv;
    private ImageView ivCover;
    /**
     * Starts as the model passed in under "online"; each successful load replaces it with the
     * server's copy, keeping only the course id from before.
     */
    private CourseModel courseModel;
    private TextView tvTotal;
    private TextView tvPay;
    private TextView tvComment;
    private CommonAdapter<CourseModel.CourseContent> adapter;
    /**
     * Backs the adapter; replaced by the server's lesson list whenever that list is non-empty.
     */
    private List<CourseModel.CourseContent> contentList = new ArrayList<>();
    /**
     * 是否从我的页面进入
     */
    private boolean isMy = false;
    /**
     * The lesson last chosen, read by the full-screen and share buttons.
     */
    private CourseModel.CourseContent curCent;
    /**
     * True from start() until end(); while true, onResume skips reloading so a running video is
     * not reset.
     */
    private boolean isPlay = false;

    @Override
    protected int getContentViewId() {
        return R.layout.act_online_det;
    }

    @Override
    protected void initView() {
        videoView = bind(R.id.videoView);
        tvVideoTitle = bind(R.id.tv_vv_title);
        ivTab1 = bind(R.id.iv_tab1);
        ivTab2 = bind(R.id.iv_tab2);
        tvTab1 = bind(R.id.tv_tab1);
        tvTab2 = bind(R.id.tv_tab2);
        wbInfo = bind(R.id.wb_info);
        tvTotal = bind(R.id.tv_total);
        lv = bind(R.id.lv);
        tvPay = bind(R.id.tv_pay);
        tvComment = bind(R.id.tv_comment);
        ivCover = bind(R.id.iv_cover);
    }

    @Override
    protected void initData() {
        // The lesson tab is shown first, before any data arrives.
        selectTab(1);
        Map<String, Object> map = getMap();
        courseModel = (CourseModel) map.get("online");
        // The caller must always supply a boolean under "isMy": unboxing a missing value throws.
        isMy = (boolean) map.get("isMy");
        // Opened from the user's own page: the comment button shows and sharing is hidden.
        if (isMy) {
            bind(R.id.tv_comment).setVisibility(View.VISIBLE);
            bind(R.id.iv_share).setVisibility(View.GONE);
        }
        adapter = new CommonAdapter<CourseModel.CourseContent>(ctx, contentList, R.layout.item_lv_content) {
            @Override
            public void convert(ViewHolder vh, CourseModel.CourseContent item, int position) {
                // A lesson named "Intro" shows as "▪  Intro（点击播放）"; one with no name shows "▪
                // 暂无数据".
                vh.setText(R.id.tv_info, "▪  " + (TextUtils.isEmpty(item.getVideoName()) ? "暂无数据" : (item.getVideoName() + "（点击播放）")));
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes purchase state and video URLs, for example after
        // returning from payment.
        if(!isPlay){
            load();
        }
    }

    @Override
    protected void initEvent() {
        tvTab1.setOnClickListener(this);
        tvTab2.setOnClickListener(this);
        bind(R.id.iv_full).setOnClickListener(this);
        bind(R.id.tv_pay).setOnClickListener(this);
        bind(R.id.iv_share).setOnClickListener(this);
        bind(R.id.tv_comment).setOnClickListener(this);
        bind(R.id.iv_start).setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped lesson becomes current before the URL check, even if it cannot be
                // played.
                curCent = courseModel.getCourseList().get(position);
                // An empty video URL is taken as "not bought yet", as the message says.
                if (TextUtils.isEmpty(contentList.get(position).getVideoUrl())) {
                    showToast("请先购买课程！");
                } else {
                    play(contentList.get(position).getVideoUrl());
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading spinner that start() showed, once the video is ready to play.
                bind(R.id.pb).setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showToast("视频播放完毕！");
                // Brings back the cover and start button so the lesson can be played again.
                end();
            }
        });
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
            case R.id.iv_full://全屏播放
                Intent it = new Intent(this, VideoActivity.class);
                // This button only shows after play(), so the current lesson is set by the time it
                // is tapped.
                it.putExtra("url", curCent.getVideoUrl());
                startActivity(it);
                break;
            case R.id.tv_comment://课程评价
                Map<String, Object> map = new HashMap<>();
                map.put("comType", "course");
                map.put("id", courseModel.getCourseId());
                // Only an isEvaluate of 1 counts as already commented.
                map.put("isCommented", courseModel.getIsEvaluate() == 1);
                gotoActivity(CommentActivity.class, map);
                break;
            case R.id.iv_share://分享
                // A course without lessons has no current one: its own name is shared.
                new SharePopWindow(ctx, curCent == null ? courseModel.getCourseName() : curCent.getVideoName(), 1).show(wbInfo);
                break;
            case R.id.tv_pay://支付
                // An isBuy of 1 means paid; any other value opens the payment page.
                if (courseModel.getIsBuy() == 1) {
                    showToast("已经付过款了！");
                } else {
                    Map<String, Object> map2 = new HashMap<>();
                    // The payment page gets order type 6, the whole course model and the course
                    // fee as the amount.
                    map2.put("orderType", 6);
                    map2.put("CourseModel", courseModel);
                    map2.put("money", courseModel.getCourseFee());
                    gotoActivity(OrderPayNormalActivity.class, map2);
                }
                break;
            case R.id.iv_start:
                if (courseModel.getCourseList().isEmpty()) {
                    showToast("当前无课程！");
                } else {
                    // The start button always plays the first lesson.
                    curCent = courseModel.getCourseList().get(0);
                    if (TextUtils.isEmpty(contentList.get(0).getVideoUrl())) {
                        showToast("请先购买课程！");
                    } else {
                        play(contentList.get(0).getVideoUrl());
                    }
                }
                break;
        }
    }

    /**
     * Type 1 shows the lesson list and any other value shows the description page. Hidden tab
     * markers use INVISIBLE so the tab bar keeps its layout.
     */
    private void selectTab(int type) {
        if (type == 1) {
            tvTab1.setSelected(true);
            ivTab1.setVisibility(View.VISIBLE);
            tvTab2.setSelected(false);
            ivTab2.setVisibility(View.INVISIBLE);
            wbInfo.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        } else {
            tvTab2.setSelected(true);
            ivTab2.setVisibility(View.VISIBLE);
            tvTab1.setSelected(false);
            ivTab1.setVisibility(View.INVISIBLE);
            wbInfo.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the full-screen button, attaches fresh playback controls and starts streaming the URL,
     * then start() switches the layout to playing.
     */
    private void play(String url) {
        bind(R.id.iv_full).setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(url);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        start();
    }

    private void initDet() {
        try {
            // Returns the layout to the idle state before refilling it, so any old video view is
            // hidden.
            end();
            // When the server sends no lessons, the previous list and current lesson stay as they
            // were.
            if (courseModel.getCourseList() != null && !courseModel.getCourseList().isEmpty()) {
                contentList = courseModel.getCourseList();
                adapter.NotifyDataChanged(contentList);
                // As the start button does, the first lesson is the current one until another is played.
                curCent = contentList.get(0);
            }
            ivCover.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            bind(R.id.iv_full).setVisibility(View.GONE);
            J.image().load(ctx,courseModel.getCourseCover(),ivCover);
            // Loads the description as HTML with no base URL. An empty description shows "暂无数据"
            // instead.
            wbInfo.loadDataWithBaseURL(null, (TextUtils.isEmpty(courseModel.getCourseDesc()) ? "暂无数据" : courseModel.getCourseDesc()), "text/html", "UTF-8", null);
            // A course fee of 99 reads "总计：99".
            tvTotal.setText("总计：" + courseModel.getCourseFee());
            // An isBuy of 0 reads "确认付款"; any other value reads "我已付款".
            tvPay.setText(courseModel.getIsBuy() == 0 ? "确认付款" : "我已付款");
        } catch (Exception e) {
        }
    }

    private void load() {
        // Posts the course id and waits for the full course model, including its lessons.
        J.http().post("course/video/info",ctx,params.courseDet(courseModel.getCourseId()), new HttpCallback<Respond<CourseModel>>(ctx) {
            @Override
            public void success(Respond<CourseModel> res, Call call, Response response, boolean isCache) {
                // The id is saved before the model is replaced and then set back on the new model.
                // This keeps it for later reloads, comments and payment.
                String id = courseModel.getCourseId();
                courseModel = res.getData();
                courseModel.setCourseId(id);
                // An isEvaluate of 0 reads "评价"; any other value reads "查看评价".
                tvComment.setText(courseModel.getIsEvaluate() == 0 ? "评价" : "查看评价");
                initDet();
            }
        });
    }

    //开始播放 页面改变
    private void start() {
        // Setting the flag here stops onResume from reloading the page during playback.
        isPlay = true;
        ivCover.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The spinner stays visible until the player's prepared callback hides it.
        bind(R.id.pb).setVisibility(View.VISIBLE);
        bind(R.id.iv_start).setVisibility(View.GONE);
    }

    //播放结束 页面改变
    private void end() {
        // Clearing the flag lets the next resume reload the course.
        isPlay=false;
        ivCover.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        bind(R.id.pb).setVisibility(View.GONE);
        bind(R.id.iv_start).setVisibility(View.VISIBLE);
    }
}
