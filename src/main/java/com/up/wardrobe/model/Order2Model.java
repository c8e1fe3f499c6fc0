/*
 * A bean for one shopping-guide order: its id, time and fee, the merchant, a payment bill id with
 * its slip image addresses, and the pay and evaluation flags. It holds no logic; each accessor
 * stores or returns one field.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

/**
 * One shopping-guide (陪购) order with its payment slip images. isPay and isEva are 1 when done.
 */
public class Order2Model extends BaseBean {
    private String orderId;
    private String orderTime;
    /**
     * The fee is kept as a string, so it is shown as given and not rounded or parsed.
     */
    private String orderFee;
    private String merchantId;
    private String merchantName;
    private String payBillId;
    /**
     * The list reference is stored and returned as is, not copied, and is null until set.
     */
    private List<String> billImgList;
    /**
     * Both flags default to 0 when unset.
     */
    private int isPay;
    private int isEva;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPayBillId() {
        return payBillId;
    }

    public void setPayBillId(String payBillId) {
        this.payBillId = payBillId;
    }

    public List<String> getBillImgList() {
        return billImgList;
    }

    public void setBillImgList(List<String> billImgList) {
        this.billImgList = billImgList;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsEva() {
        return isEva;
    }

    public void setIsEva(int isEva) {
        this.isEva = isEva;
    }
}
