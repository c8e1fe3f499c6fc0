/*
 * Describes one outfit combination: an identifier, a cover image, an effect image and the list of
 * ClothesModel items it is made of, all through plain accessors without checks.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

public class CollocationModel extends BaseBean {
    private String collocationId;
    private String imgCover;
    private String effectImg;
    /**
     * Same ClothesModel type used for the stored clothing types; stays null until set, so callers
     * must check before iterating.
     */
    private List<ClothesModel> clothesList;

    public String getEffectImg() {
        return effectImg;
    }

    public void setEffectImg(String effectImg) {
        this.effectImg = effectImg;
    }

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public String getCollocationId() {
        return collocationId;
    }

    public void setCollocationId(String collocationId) {
        this.collocationId = collocationId;
    }

    public List<ClothesModel> getClothesList() {
        return clothesList;
    }

    public void setClothesList(List<ClothesModel> clothesList) {
        this.clothesList = clothesList;
    }
}
