/*
 * Plain holder for a QQ user's nickname and avatar address; the field names and their accessors
 * keep the answer's key spelling, underscores included.
 */
package com.up.common.pay.qq;

/**
 * 描述  QQ 用户信息的返回 (nickname, figureurl_qq_2 = 100x100 avatar)
 */
public class QQUser {
    private String nickname;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
