/*
 * Feeds the banner widget's images: each item in the banner's data must be a BannerModel, whose
 * image URL goes to J.image().loadBanner.
 */
package com.up.wardrobe.utils;

import android.content.Context;
import android.widget.ImageView;

import com.up.common.J;
import com.up.wardrobe.model.BannerModel;
import com.youth.banner.loader.ImageLoader;

public class BannerLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // If the banner list holds anything other than BannerModel, this cast throws
        // ClassCastException.
        BannerModel bannerModel = (BannerModel) path;
        J.image().loadBanner(context, bannerModel.getBannerImg(), imageView);
    }
}
