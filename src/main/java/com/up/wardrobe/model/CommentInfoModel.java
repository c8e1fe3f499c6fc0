package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

/**
 * The rating left on an order: star count and text.
 */
public class CommentInfoModel extends BaseBean {
    private String content;
    private int star;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
