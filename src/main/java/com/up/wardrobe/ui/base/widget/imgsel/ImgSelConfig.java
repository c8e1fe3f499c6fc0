/*
 * Holds the options that ImgSelActivity reads: selection mode and limit, title bar and button
 * look, camera cell, and crop aspect and output size. Builder writes straight into one config
 * instance, and build returns that same instance, so calling setters after build still changes it.
 * The public fields default to multi-select of up to 9 with remembered picks, no camera and no
 * crop, and a 1:1 crop scaled to 500x500.
 */
package com.up.wardrobe.ui.base.widget.imgsel;

import android.content.Context;
import android.graphics.Color;

/**
 * Settings of the image selector, made with {@link Builder}.
 */
public class ImgSelConfig {

    /**
     * Draws every grid thumbnail, so the selector needs it set.
     */
    public ImageLoader loader;
    public boolean multiSelect = true;
    /**
     * When true, picks from the last opening stay selected, because they live in a static list.
     */
    public boolean rememberSelected = true;
    /**
     * Limits only multi-select; it also appears as the total in the confirm button's count.
     */
    public int maxNum = 9;
    public String title = "图片";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.BLACK;
    public int statusBarColor = Color.BLACK;
    /**
     * 0 keeps the layout's own back icon.
     */
    public int backResId;
    /**
     * Prefix of the confirm button text, which is followed by (picked/maxNum).
     */
    public String btnText = "确定";
    public int btnTextColor = Color.WHITE;
    public boolean needCamera;
    public boolean needCrop;
    /**
     * Crop aspect ratio, followed by the final crop size in pixels.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;

    public static class Builder {
        private final ImgSelConfig config = new ImgSelConfig();

        /**
         * The context is not kept; only the loader is stored.
         */
        public Builder(Context context, ImageLoader loader) {
            config.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            config.backResId = resId;
            return this;
        }

        public Builder btnText(String text) {
            config.btnText = text;
            return this;
        }

        public Builder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        // The selector shows one list of all images, so this text is accepted and not used.
        public Builder allImagesText(String text) {
            return this;
        }

        /** The chosen images are cut to the crop size's aspect around their centre and scaled to it. */
        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        /**
         * Pass an output of the same ratio as the aspect, e.g. 3, 4, 600, 800; otherwise the cut
         * image is stretched when it is scaled.
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        /** The grid's first item takes a photo with the device's camera. */
        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public ImgSelConfig build() {
            return config;
        }
    }
}
