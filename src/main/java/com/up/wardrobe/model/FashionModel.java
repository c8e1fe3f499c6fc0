/*
 * A bean for a fashion news item: id, cover, title, body and publish time as strings, three
 * counters, a like flag, and a list of nested Comment beans. An item can be used without
 * commentList, which stays null until set. Every accessor only stores or returns its field, so the
 * counters and the flag do not follow changes to commentList; callers keep them in step.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

/**
 * One fashion news item, with its comments when fetched in detail. isClick is 1 when liked.
 */
public class FashionModel extends BaseBean {
    /**
     * The item's identifier, kept as a string; it is not parsed or checked here.
     */
    private String infoId;
    private String infoCover;
    private String infoTitle;
    private String infoContent;
    private String publishTime;
    /**
     * The counters default to 0 when never set, as Java ints, and viewNum, commentNum and clickNum
     * are independent of one another.
     */
    private int viewNum;
    private int commentNum;
    private int clickNum;
    /**
     * Starts at 0 when unset; the class does not restrict it to 0 or 1.
     */
    private int isClick;
    /**
     * setCommentList stores the list reference itself and getCommentList returns that same
     * reference, so a change made through either shows in both; comments keep the order given.
     */
    private List<Comment> commentList;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoCover() {
        return infoCover;
    }

    public void setInfoCover(String infoCover) {
        this.infoCover = infoCover;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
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

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    /**
     * One comment on a news item.
     */
    public static class Comment extends BaseBean {
        /**
         * These fields mirror CommentModel's but use publishTime for the time. All are strings,
         * null until set.
         */
        private String headImg;
        private String realName;
        private String phone;
        private String publishTime;
        private String content;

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

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
