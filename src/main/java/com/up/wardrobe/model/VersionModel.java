/*
 * A bean for the newest version on offer: a numeric code, a display name, the APK address and a
 * description, all stored and returned unchanged.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * The newest app version the server offers.
 */
public class VersionModel extends BaseBean {
    /**
     * An int, so it can be compared numerically, unlike the string versionName; it is 0 when
     * unset.
     */
    private int appCode;
    private String versionName;
    private String appUrl;
    private String appDesc;

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
}
