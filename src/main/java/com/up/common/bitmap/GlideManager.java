package com.up.common.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.up.wardrobe.R;

/**
 * 描述  图片加载管理类
 *       包含头像加载  普通图片加载
 *
 */
public class GlideManager {

    private static GlideManager instance;

    private int defResId;  //默认占位图片
    private int errorResId;//加载错误的时候的图片


    /**
     * Lazily creates the single shared instance; synchronized so two first calls at once still get
     * the same object.
     */
    public static synchronized GlideManager getInstance() {
        if (instance == null) {
            instance = new GlideManager();
        }

        return instance;
    }

    private void init(int defResId, int errorResId) {
        this.defResId = defResId;
        this.errorResId = errorResId;
    }


    /**
     * 加载图片
     *
     * @param ctx  上下文
     * @param load 可以传入 string 地址  也可以传入 int Rid的值
     * @param iv   控件
     */
    public void load(Context ctx, Object load, ImageView iv) {

        // thumbnail(0.1f) shows a 10%-size version first. dontAnimate skips the fade so GIFs do
        // not play. def_img shows until the image arrives.
        Glide.with(ctx)
                .load(load)
                .thumbnail(0.1f)
                .dontAnimate()//gif动画去掉
                .placeholder(R.mipmap.def_img)
                .into(iv);
    }

    /**
     * 加载头像图片
     *
     * @param ctx  上下文
     * @param load 可以传入 string 地址  也可以传入 int Rid的值
     * @param iv   控件
     */
    public void loadFace(Context ctx, Object load, ImageView iv) {

        // Same request as load, only with the avatar placeholder.
        Glide.with(ctx)
                .load(load)
                .thumbnail(0.1f)
                .dontAnimate()//gif动画去掉
                .placeholder(R.mipmap.def_face)
                .into(iv);
    }

    /**
     * 加载Banner图片
     *
     * @param ctx  上下文
     * @param load 可以传入 string 地址  也可以传入 int Rid的值
     * @param iv   控件
     */
    public void loadBanner(Context ctx, Object load, ImageView iv) {

        // Same request as load, only with the banner placeholder.
        Glide.with(ctx)
                .load(load)
                .thumbnail(0.1f)
                .dontAnimate()//gif动画去掉
                .placeholder(R.mipmap.def_banner)
                .into(iv);
    }
}
