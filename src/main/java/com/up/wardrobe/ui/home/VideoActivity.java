/*
 * Plays the video at the intent's "url" extra in a VideoView with standard media controls, and
 * stops playback when the screen is destroyed. A missing or empty extra closes the screen at once
 * with a toast.
 */
package com.up.wardrobe.ui.home;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.up.wardrobe.R;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

/**
 * 全屏播放课程视频
 */
public class VideoActivity extends BaseFragmentActivity {

    private VideoView videoView;

    @Override
    protected int getContentViewId() {
        return R.layout.act_video;
    }

    @Override
    protected void initView() {
        videoView = bind(R.id.videoView);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty covers both null and "", so neither reaches Uri.parse; the return
        // skips the player setup once finish has been requested.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址有误！");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
