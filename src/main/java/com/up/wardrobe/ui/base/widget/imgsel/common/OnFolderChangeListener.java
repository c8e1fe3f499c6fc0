/*
 * Listener told which folder was chosen and at what position.
 */
package com.up.wardrobe.ui.base.widget.imgsel.common;

import com.up.wardrobe.ui.base.widget.imgsel.bean.Folder;

public interface OnFolderChangeListener {
    void onChange(int position, Folder folder);
}
