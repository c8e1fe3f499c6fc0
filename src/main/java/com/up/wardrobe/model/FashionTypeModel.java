/*
 * A plain bean for one news type, an id and a display name, both strings stored and returned
 * unchanged with no other logic.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * One fashion news type (a tab).
 */
public class FashionTypeModel extends BaseBean {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
