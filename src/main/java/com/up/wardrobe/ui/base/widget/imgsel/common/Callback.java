/*
 * Serializable callback for image-selection events: single picks, selects and unselects, camera
 * shots, and preview position changes.
 */
package com.up.wardrobe.ui.base.widget.imgsel.common;

import java.io.File;
import java.io.Serializable;

public interface Callback extends Serializable {

    void onSingleImageSelected(String path);

    void onImageSelected(String path);

    void onImageUnselected(String path);

    void onCameraShot(File imageFile);

    void onPreviewChanged(final int position, final int count, boolean isChecked);

}
