/*
 * A bean for one stylist booking with its purchases and payments. Top-level fields hold the
 * booking's id, money, fee, time, remaining time, area, stylist name and phone. buyList holds Buy
 * items and payList holds Pay records, each a nested bean of its own. Nothing here computes or
 * checks a value: type and orderStatus are plain ints, and the money fields stay strings exactly
 * as set.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

/**
 * A stylist booking. type 1 is shopping company (陪购), 2 wardrobe tidying; orderStatus is the
 * server's state code.
 */
public class OrderModel extends BaseBean {
    private String orderId;
    /**
     * orderMoney and orderFee are separate strings, and nothing here relates them to each other or
     * to the sums in buyList and payList.
     */
    private String orderMoney;
    /**
     * Defaults to 0 when never set, which matches neither 1 nor 2.
     */
    private int type;
    /**
     * The raw code is kept with no mapping here, and it is 0 when unset.
     */
    private int orderStatus;
    private String orderFee;
    private String orderTime;
    /**
     * The remaining time is a string, not a number, so nothing here counts it down.
     */
    private String leftTime;
    /**
     * Only the area id is held; this bean has no area name.
     */
    private String areaId;
    private String consultantName;
    private String phone;
    /**
     * Both lists are stored and returned by reference, not copied, and are null until set, so a
     * caller must check for null before iterating.
     */
    private List<Buy> buyList;
    private List<Pay> payList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Buy> getBuyList() {
        return buyList;
    }

    public void setBuyList(List<Buy> buyList) {
        this.buyList = buyList;
    }

    public List<Pay> getPayList() {
        return payList;
    }

    public void setPayList(List<Pay> payList) {
        this.payList = payList;
    }

    /**
     * One bought item. payType 1 is online, anything else offline.
     */
    public static class Buy extends BaseBean {
        /**
         * Each Buy names the merchant, market and goods of one purchase, with its price as a
         * string.
         */
        private String merchantName;
        private String marketName;
        private String goodsName;
        private String price;
        /**
         * Defaults to 0 when unset, which by the rule above counts as offline.
         */
        private int payType;

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMarketName() {
            return marketName;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }

    /**
     * One payment with its slip image.
     */
    public static class Pay extends BaseBean {
        /**
         * payBillId ties a payment to its slip, and payMoney is a string kept as given.
         */
        private String payBillId;
        private String merchantName;
        private String payMoney;
        /**
         * Address of the payment slip image.
         */
        private String payImg;

        public String getPayBillId() {
            return payBillId;
        }

        public void setPayBillId(String payBillId) {
            this.payBillId = payBillId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getPayImg() {
            return payImg;
        }

        public void setPayImg(String payImg) {
            this.payImg = payImg;
        }
    }
}
