/*
 * A plain bean for one post comment: the commenter's avatar, name and phone, the text, and the
 * time. Each is a string kept and returned as set, with no checks.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * One comment under a post.
 */
public class CommentModel extends BaseBean {
    /**
     * Avatar image address of the commenting user, held as a string; it is null until set.
     */
    private String commentUserHeadImg;
    private String realName;
    private String phone;
    private String content;
    /**
     * The time is held as a string in whatever format it was given, and is not parsed here.
     */
    private String commentTime;

    public String getCommentUserHeadImg() {
        return commentUserHeadImg;
    }

    public void setCommentUserHeadImg(String commentUserHeadImg) {
        this.commentUserHeadImg = commentUserHeadImg;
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

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
