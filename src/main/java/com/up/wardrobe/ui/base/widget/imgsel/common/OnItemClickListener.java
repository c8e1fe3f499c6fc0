/*
 * Listener for taps on an image and on its check control; the check handler returns an int.
 */
package com.up.wardrobe.ui.base.widget.imgsel.common;

import com.up.wardrobe.ui.base.widget.imgsel.bean.Image;

public interface OnItemClickListener {
    
    void onImageClick(int position, Image image);

    int onCheckedClick(int position, Image image);
}
