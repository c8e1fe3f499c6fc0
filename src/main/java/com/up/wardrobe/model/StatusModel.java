package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * Status of a paid service (1 not paid ... 4 and up further along), its price and the note shown
 * before paying.
 */
public class StatusModel extends BaseBean {
    private int status;
    private String money;
    private String payWarn;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayWarn() {
        return payWarn;
    }

    public void setPayWarn(String payWarn) {
        this.payWarn = payWarn;
    }
}
