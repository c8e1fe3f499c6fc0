/*
 * A plain bean for a merchant choice, where merchantId identifies it and merchantName is its
 * label. Both are strings kept as set, null until assigned.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * A merchant that can be picked for an order.
 */
public class ShopModel extends BaseBean {
    private String merchantId;
    private String merchantName;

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
}
