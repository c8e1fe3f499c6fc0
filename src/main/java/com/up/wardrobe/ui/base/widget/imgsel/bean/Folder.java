package com.up.wardrobe.ui.base.widget.imgsel.bean;

import java.util.List;

public class Folder {

    public String name;
    public String path;
    public Image cover;
    public List<Image> images;
    public boolean isAll = false;

    public Folder() {
    }

    public Folder(boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * Folders match when their paths are equal ignoring case; a non-Folder argument, null or a
     * folder without a path falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            if (other != null && this.path != null) {
                return this.path.equalsIgnoreCase(other.path);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
