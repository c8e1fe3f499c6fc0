/*
 * Carries withdrawal figures for the wallet: total, amount in withdrawal, amount available and a
 * fee ratio, plus the bound phone, all as strings matching the sample JSON below.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

public class WithdrawModel extends BaseBean {

    /**
     * "totalMoney": "3.00",
     * "inWithdralMoney": "6.00",
     * "canWithdralMoney": "9.00",
     * "counterRatio": "0.45"
     *
     */

    private String totalMoney;
    /**
     * Amounts stay as decimal strings such as "6.00", so they display exactly as received and must
     * be parsed for arithmetic.
     */
    private String inWithdralMoney;
    private String canWithdralMoney;
    /**
     * Not present in the sample above, so it stays null when the data omits it.
     */
    private String bindPhone;
    private String counterRatio;

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getInWithdralMoney() {
        return inWithdralMoney;
    }

    public void setInWithdralMoney(String inWithdralMoney) {
        this.inWithdralMoney = inWithdralMoney;
    }

    public String getCanWithdralMoney() {
        return canWithdralMoney;
    }

    public void setCanWithdralMoney(String canWithdralMoney) {
        this.canWithdralMoney = canWithdralMoney;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getCounterRatio() {
        return counterRatio;
    }

    public void setCounterRatio(String counterRatio) {
        this.counterRatio = counterRatio;
    }
}
