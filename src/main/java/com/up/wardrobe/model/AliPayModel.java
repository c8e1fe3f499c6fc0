/*
 * Generic holder that pairs a payment list identifier string with a payload of any type T, read
 * and written only through plain getters and setters.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

public class AliPayModel<T> extends BaseBean {
    private String payListId;

    private T content;

    public String getPayListId() {
        return payListId;
    }

    public void setPayListId(String payListId) {
        this.payListId = payListId;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
