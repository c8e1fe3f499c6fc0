/*
 * A plain bean with one getter and setter per field and no logic of its own; like the other
 * models, it extends BaseBean.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * One banner: its image, and what a tap does (type 1 opens linkUrl, type 3 shows content).
 */
public class BannerModel extends BaseBean {
    private String bannerImg;
    /**
     * Decides what linkUrl or content means, but the class itself never checks it, so any other
     * value passes through unchanged.
     */
    private int type;
    private String linkUrl;
    private String content;

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
