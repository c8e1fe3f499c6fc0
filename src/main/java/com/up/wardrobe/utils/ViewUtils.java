package com.up.wardrobe.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * Lays the grid out as one row of count 100dp cells, wide enough to scroll sideways in its parent.
     */
    public static void GirdView(Context context, GridView gridView, int count) {
        float density = context.getResources().getDisplayMetrics().density;
        int itemWidth = (int) (100 * density);
        int spacing = (int) (5 * density);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = count * (itemWidth + spacing) + gridView.getPaddingLeft() + gridView.getPaddingRight();
        gridView.setLayoutParams(lp);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(spacing);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
    }

    /**
     * Paints the picker's selection dividers in color (0 hides them). Pickers without the field are left as they are.
     */
    public static void setNumberPickerDividerColor(NumberPicker picker, int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (Exception e) {
            // hidden field missing on this platform
        }
    }
}
