package com.up.wardrobe.ui.base.widget.imgsel.bean;

/**
 * One image of the device's media store.
 */
public class Image {

    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
