/*
 * Holds process-wide state in static fields: a list of image path strings and the current
 * ImgSelConfig.
 */
package com.up.wardrobe.ui.base.widget.imgsel.common;

import com.up.wardrobe.ui.base.widget.imgsel.ImgSelConfig;

import java.util.ArrayList;

public class Constant {

    public static ArrayList<String> imageList=new ArrayList<String>();

    public static ImgSelConfig config;
}
