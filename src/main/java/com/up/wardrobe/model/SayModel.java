/*
 * A bean for one post: the author's avatar, name and phone, the text, the publish time, comment
 * and like counts, the like flag and the attached image addresses. It has no logic; each accessor
 * stores or returns one field unchanged.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

/**
 * One post (美丽说). isClick is 1 when the user liked it.
 */
public class SayModel extends BaseBean {
    /**
     * The post identifier is a string and is not parsed or checked.
     */
    private String dynamicId;
    private String headImg;
    private String realName;
    private String phone;
    private String content;
    private String publishTime;
    /**
     * The counts default to 0 when unset, and setIsClick does not update them, so a caller
     * toggling a like must change clickNum itself.
     */
    private int commentNum;
    private int clickNum;
    /**
     * 0 when unset, which is the not-liked state.
     */
    private int isClick;
    /**
     * Image addresses keep the order given. The reference is stored and returned without copying,
     * and is null until set.
     */
    private List<String> imgList;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
