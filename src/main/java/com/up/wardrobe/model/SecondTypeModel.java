/*
 * A bean for a second-level type: an id and a name, plus a list of CollocationModel items that
 * stays null until set.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

/**
 * A second-level collocation type with its collocations (loaded separately).
 */
public class SecondTypeModel extends BaseBean {
    private String typeId;
    private String typeName;
    /**
     * Stored and returned by reference, not copied, so adding to the returned list changes this
     * model's own list.
     */
    private List<CollocationModel> collocationList;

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

    public List<CollocationModel> getCollocationList() {
        return collocationList;
    }

    public void setCollocationList(List<CollocationModel> collocationList) {
        this.collocationList = collocationList;
    }
}
