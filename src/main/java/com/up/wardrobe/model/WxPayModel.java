/*
 * A bean holding the seven string fields of one WeChat Pay request, stored and returned unchanged
 * with no checks.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * WeChat Pay request fields prepared by the server ("packege" is the server's spelling).
 */
public class WxPayModel extends BaseBean {
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * If this bean is filled by Gson, which maps keys to field names, renaming this field would
     * leave it null.
     */
    private String packege;
    private String nonceStr;
    /**
     * The timestamp is kept as a string, not a number, so it passes through without conversion.
     */
    private String timestamp;
    /**
     * The signature is kept as given; nothing here computes or checks it.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackege() {
        return packege;
    }

    public void setPackege(String packege) {
        this.packege = packege;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
