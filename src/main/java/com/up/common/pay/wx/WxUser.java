/*
 * Plain holder for a WeChat user's nickname and avatar address (headimgurl), both strings, set and
 * read through accessors only.
 */
package com.up.common.pay.wx;

/**
 * 描述  微信 userinfo 接口的返回
 */
public class WxUser {
    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
