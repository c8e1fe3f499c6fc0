package com.up.wardrobe.ui.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target that uses one loaded bitmap as the background of both a LinearLayout and a
 * TabLayout.
 */
public class SimpleTargetTest extends SimpleTarget<Bitmap> {

    private LinearLayout ll;
    private View view;
    private TabLayout tl;
    public SimpleTargetTest(LinearLayout ll, TabLayout tl) {
        this.ll = ll;
        this.tl = tl;
    }
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Each view gets its own drawable of the one bitmap, as a drawable keeps one view's bounds
        // and callback.
        ll.setBackgroundDrawable(new BitmapDrawable(resource));
        tl.setBackgroundDrawable(new BitmapDrawable(resource));
    }

}
