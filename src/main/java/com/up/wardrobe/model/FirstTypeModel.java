package com.up.wardrobe.model;

import com.google.gson.Gson;
import com.up.common.base.BaseBean;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.ui.MyApplication;

import java.util.List;

/**
 * A first-level collocation type (a tab).
 */
public class FirstTypeModel extends BaseBean {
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

    /**
     * Keeps the first-level types as JSON in shared preferences, replacing what was stored.
     */
    public static void save(List<FirstTypeModel> list) {
        SPUtil.put(MyApplication.getInstance(), Constants.SP_KEY_FIRST_TYPE, new Gson().toJson(list));
    }
}
