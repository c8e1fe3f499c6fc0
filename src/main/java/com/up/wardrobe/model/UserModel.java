/*
 * A bean for the user's profile, with two static helpers that persist it. save writes the whole
 * model to shared preferences as one JSON string under Constants.SP_KEY_USER. get reads that
 * string back and parses it with Gson, so the fields round-trip by name. Each save replaces the
 * stored profile, and get never returns null: it gives an empty model when nothing is stored.
 */
package com.up.wardrobe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.up.common.base.BaseBean;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.conf.Constants;
import com.up.wardrobe.ui.MyApplication;

/**
 * The user's profile. sex is 1 for male, 0 otherwise (null when never set); isWhole is 0 while the
 * profile is incomplete.
 */
public class UserModel extends BaseBean {
    private String headImg;
    private String realName;
    /**
     * Integer rather than int, so an unset sex stays null through a JSON round trip instead of
     * reading back as 0.
     */
    private Integer sex;
    /**
     * Age, sizes, height and weight are strings, stored as entered and not parsed or range-checked
     * here.
     */
    private String age;
    private String areaId;
    private String areaName;
    private String profession;
    private String brandName;
    private String professionTime;
    private String societyTime;
    private String leisureTime;
    private String jacket;
    private String trousers;
    private String shoes;
    private String height;
    private String weight;
    private String remark;
    private String invitationCode;
    /**
     * Defaults to 0 when unset, so a fresh or empty model counts as incomplete.
     */
    private int isWhole;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getProfessionTime() {
        return professionTime;
    }

    public void setProfessionTime(String professionTime) {
        this.professionTime = professionTime;
    }

    public String getSocietyTime() {
        return societyTime;
    }

    public void setSocietyTime(String societyTime) {
        this.societyTime = societyTime;
    }

    public String getLeisureTime() {
        return leisureTime;
    }

    public void setLeisureTime(String leisureTime) {
        this.leisureTime = leisureTime;
    }

    public String getJacket() {
        return jacket;
    }

    public void setJacket(String jacket) {
        this.jacket = jacket;
    }

    public String getTrousers() {
        return trousers;
    }

    public void setTrousers(String trousers) {
        this.trousers = trousers;
    }

    public String getShoes() {
        return shoes;
    }

    public void setShoes(String shoes) {
        this.shoes = shoes;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(int isWhole) {
        this.isWhole = isWhole;
    }

    /**
     * The logged-in user as last saved; an empty model when none is stored.
     */
    public static UserModel get() {
        // When nothing is stored the default comes back, and TextUtils.isEmpty treats it as empty.
        // The cast assumes any stored value is a String.
        String json = (String) SPUtil.get(MyApplication.getInstance(), Constants.SP_KEY_USER, "");
        // Empty input skips parsing. Gson can also yield null, and both cases are handled on the
        // next line.
        UserModel user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserModel.class);
        // Callers get a new empty model rather than null, for example on first run with nothing
        // saved: every string is null, sex is null and isWhole is 0.
        return user == null ? new UserModel() : user;
    }

    /**
     * Keeps the user as JSON in shared preferences under Constants.SP_KEY_USER.
     */
    public static void save(UserModel user) {
        // Gson leaves null fields out of the JSON, so they read back as null, and the stored
        // string is replaced whole on every call.
        SPUtil.put(MyApplication.getInstance(), Constants.SP_KEY_USER, new Gson().toJson(user));
    }
}
