package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * Answer of an image upload: the stored image's path (a full URL).
 */
public class ImageModel extends BaseBean {
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
