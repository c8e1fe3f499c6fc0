/*
 * Pluggable strategy that draws the image at a path into an ImageView; the interface is
 * Serializable.
 */
package com.up.wardrobe.ui.base.widget.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);

}
