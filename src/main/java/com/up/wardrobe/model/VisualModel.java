/*
 * Holds one appearance assessment: a cover image plus six text fields, each labelled by its
 * trailing comment, all passed through plain getters and setters without checks, defaults or
 * conversion.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

public class VisualModel extends BaseBean {

    /**
     * Image reference stored as given; any field here absent from the data stays null, so display
     * code must handle missing sections.
     */
    private String imgCover;
    private String hairstyle;//:发型,
    private String cosmetology;//:整形,
    private String tattoo;//:纹身,
    private String plastic;//:医美,
    private String makeup;//:化妆,
    private String body;//:身材,

    public String getImgCover() {
        return imgCover;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public String getHairstyle() {
        return hairstyle;
    }

    public void setHairstyle(String hairstyle) {
        this.hairstyle = hairstyle;
    }

    public String getCosmetology() {
        return cosmetology;
    }

    public void setCosmetology(String cosmetology) {
        this.cosmetology = cosmetology;
    }

    public String getTattoo() {
        return tattoo;
    }

    public void setTattoo(String tattoo) {
        this.tattoo = tattoo;
    }

    public String getPlastic() {
        return plastic;
    }

    public void setPlastic(String plastic) {
        this.plastic = plastic;
    }

    public String getMakeup() {
        return makeup;
    }

    public void setMakeup(String makeup) {
        this.makeup = makeup;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
