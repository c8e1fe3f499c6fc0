/*
 * Holds one row of the districts table as DBManager's queries fill it. id maps to the _id column,
 * and each ar_ field maps to the column of the same name. ar_parent_id points at the parent row's
 * ar_id, which is how DBManager finds child areas.
 */
package com.up.common.db;

import com.up.common.base.BaseBean;

public class AreaModel extends BaseBean {
    private long id;
    private int ar_id;
    private int ar_parent_id;
    private String ar_first_py;
    private String ar_name;
    private String ar_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAr_id() {
        return ar_id;
    }

    public void setAr_id(int ar_id) {
        this.ar_id = ar_id;
    }

    public int getAr_parent_id() {
        return ar_parent_id;
    }

    public void setAr_parent_id(int ar_parent_id) {
        this.ar_parent_id = ar_parent_id;
    }

    public String getAr_first_py() {
        return ar_first_py;
    }

    public void setAr_first_py(String ar_first_py) {
        this.ar_first_py = ar_first_py;
    }

    public String getAr_name() {
        return ar_name;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public String getAr_type() {
        return ar_type;
    }

    public void setAr_type(String ar_type) {
        this.ar_type = ar_type;
    }
}
