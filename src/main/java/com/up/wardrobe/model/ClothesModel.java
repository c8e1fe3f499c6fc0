/*
 * Describes one clothing item or clothing type with string identifiers, image references, a
 * selection flag and a count, and also keeps a list of these records in local preferences.
 * saveType turns the list into JSON with Gson and writes it under Constants.SP_KEY_CLOTHES_TYPE,
 * and getTypeList reads that same key and rebuilds the list, so a saved list only comes back after
 * saveType has run.
 */
package com.up.wardrobe.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.up.common.base.BaseBean;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.ui.MyApplication;

import java.lang.reflect.Type;
import java.util.List;

public class ClothesModel extends BaseBean {
    //通用衣服
    private String clothesId;
    private String clothesCover;
    private String clothesName;
    private String clothesImgZ;
    private String clothesImgF;
    private String typeId;
    private String typeName;
    private String typeImg;
    private String typeIcon;
    private String localImg;

    /**
     * Gson writes every non-transient field, so this flag and localImg are stored by saveType and
     * restored by getTypeList along with the rest.
     */
    private boolean isSelect;
    /**
     * Count held as text, so any arithmetic on it needs parsing by the caller.
     */
    private String clothesNum;

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getLocalImg() {
        return localImg;
    }

    public void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public String getClothesCover() {
        return clothesCover;
    }

    public void setClothesCover(String clothesCover) {
        this.clothesCover = clothesCover;
    }

    public String getClothesName() {
        return clothesName;
    }

    public void setClothesName(String clothesName) {
        this.clothesName = clothesName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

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

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public String getClothesNum() {
        return clothesNum;
    }

    public void setClothesNum(String clothesNum) {
        this.clothesNum = clothesNum;
    }

    public String getClothesId() {
        return clothesId;
    }

    public void setClothesId(String clothesId) {
        this.clothesId = clothesId;
    }

    public String getClothesImgZ() {
        return clothesImgZ;
    }

    public void setClothesImgZ(String clothesImgZ) {
        this.clothesImgZ = clothesImgZ;
    }

    public String getClothesImgF() {
        return clothesImgF;
    }

    public void setClothesImgF(String clothesImgF) {
        this.clothesImgF = clothesImgF;
    }

    /**
     * 保存本地衣服类型
     */
    public static void saveType(List<ClothesModel> clothesModelList) {
        // Every element is written whole, including isSelect and localImg; a null list is written
        // as the JSON text null.
        String typeListStr = new Gson().toJson(clothesModelList);
        SPUtil.put(MyApplication.getInstance(), Constants.SP_KEY_CLOTHES_TYPE, typeListStr);
    }

    public static List<ClothesModel> getTypeList() {
        // The default "[]" makes a key that was never saved come back as an empty list rather than
        // null.
        String typeListStr = (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_CLOTHES_TYPE, "[]");

        // The anonymous TypeToken subclass keeps the List<ClothesModel> element type that erasure
        // would otherwise lose, so Gson builds ClothesModel objects instead of generic maps.
        Type type = new TypeToken<List<ClothesModel>>() {
        }.getType();
        return new Gson().fromJson(typeListStr, type);
    }
}
