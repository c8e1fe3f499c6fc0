package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * Answer of a QQ/WeChat login. retCode 1 means the account already has a phone bound.
 */
public class LoginModel extends BaseBean {
    private String userId;
    private int retCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
