package com.up.wardrobe.ui.base.widget.imgsel.bean;

/**
 * One image of the device's media store.
 */
public class Image {

    public String path;

    public Image(String path) {
        this.path = path;
    }
}
