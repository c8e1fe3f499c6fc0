/*
 * A plain bean pairing the stylist's avatar with their name; both strings are stored and returned
 * as set, and are null until assigned.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * The user's stylist (consultant).
 */
public class ConsultantModel extends BaseBean {
    private String headImg;
    private String consultantName;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }
}
