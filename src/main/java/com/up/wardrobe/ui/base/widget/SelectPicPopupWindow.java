package com.up.wardrobe.ui.base.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.up.common.base.BaseApplication;

import java.io.File;

/**
 * Photo source chooser. The app only uses it to delete the temporary camera photo (MyApplication, at start),
 * so the popup itself is left out.
 */
public class SelectPicPopupWindow {

    /**
     * Name of the temporary camera photo in the app's external (else internal) cache dir.
     */
    public static final String IMAGE_FILE_NAME = "temp_photo.jpg";

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
    }

    public void delImageFile() {
        Context app = BaseApplication.getInstance();
        if (app == null) {
            return;
        }
        File dir = app.getExternalCacheDir();
        File file = new File(dir != null ? dir : app.getCacheDir(), IMAGE_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
