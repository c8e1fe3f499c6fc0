package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * One line of the stylist's bill: a clothes type and its share in percent.
 */
public class BillModel extends BaseBean {
    private String typeName;
    private String bill;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }
}
