/*
 * Opens an image-picker screen built from ImgSelConfig, with the anonymous ImageLoader using Glide
 * to draw each image path in the grid. The context given to the constructor is used to build the
 * config and is also cast to Activity to start the picker, so it must be an Activity. init and
 * initCrop apply the same styling, camera entry, count limit and no remembered selection. initCrop
 * then adds needCrop(true) and a 500x500 crop size after the earlier crop settings.
 */
package com.up.wardrobe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.base.widget.imgsel.ImageLoader;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelActivity;
import com.up.wardrobe.ui.base.widget.imgsel.ImgSelConfig;

/**
 * 相册图片选择工具类
 */
public class AlbumUtils {

    private Context context;
    /**
     * Both init and initCrop start the picker with this same code, so the code alone does not tell
     * a plain pick from a cropped one.
     */
    public static final int REQUEST_CODE = 12311;//请求码

    /**
     * The picker calls this for every image it shows, passing the file path that Glide loads into
     * the given ImageView.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    };

    public AlbumUtils(Context context) {
        this.context =context;
    }


    //图片选择
    public void init(int count, boolean multiSelect) {
        // count becomes maxNum, the upper limit of images the user may pick. multiSelect switches
        // between single and multiple selection.
        ImgSelConfig config = new ImgSelConfig.Builder(context, loader)
                .multiSelect(multiSelect)//是否多选，true多选，false单选
                .btnText("Confirm")//按钮文字
                .btnTextColor(Color.WHITE)//按钮文字颜色
                .statusBarColor(Color.parseColor("#752668"))//状态栏颜色
                .backResId(R.mipmap.dl_03)//返回图标ResId
                .title("选择图片")//标题
                .titleColor(Color.WHITE)//标题字体颜色
                .titleBgColor(Color.parseColor("#752668"))//标题背景颜色
                .allImagesText("全部图片")//“全部图片”
                .needCrop(false)//是否裁剪
                .cropSize(1, 1, 200, 200)
                .needCamera(true)//第一个条目是否为拍照
                .maxNum(count)//最大选择数量
                .rememberSelected(false)//是否记住上次选中记录
                .btnText("确定")//按钮文字
                .build();
        // The cast throws ClassCastException if the constructor received a non-Activity context,
        // such as the application context.
        ImgSelActivity.startActivity((Activity) context, config, REQUEST_CODE);
    }

    //图片选择
    public void initCrop(int count, boolean multiSelect) {
        // The chain repeats init's settings, and the last two calls request cropping with a
        // cropSize of 1, 1, 500, 500 instead of 200 by 200.
        ImgSelConfig config = new ImgSelConfig.Builder(context, loader)
                .multiSelect(multiSelect)//是否多选，true多选，false单选
                .btnText("Confirm")//按钮文字
                .btnTextColor(Color.WHITE)//按钮文字颜色
                .statusBarColor(Color.parseColor("#752668"))//状态栏颜色
                .backResId(R.mipmap.dl_03)//返回图标ResId
                .title("选择图片")//标题
                .titleColor(Color.WHITE)//标题字体颜色
                .titleBgColor(Color.parseColor("#752668"))//标题背景颜色
                .allImagesText("全部图片")//“全部图片”
                .needCrop(false)//是否裁剪
                .cropSize(1, 1, 200, 200)
                .needCamera(true)//第一个条目是否为拍照
                .maxNum(count)//最大选择数量
                .rememberSelected(false)//是否记住上次选中记录
                .btnText("确定")//按钮文字
                .needCrop(true)
                .cropSize(1, 1, 500, 500)
                .build();
        ImgSelActivity.startActivity((Activity) context, config, REQUEST_CODE);
    }
}
