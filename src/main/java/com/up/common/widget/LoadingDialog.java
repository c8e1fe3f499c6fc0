/*
 * Builds a modal loading dialog from R.layout.dlg_loading, with no title bar and a transparent
 * window so only the layout's own shape shows. setText changes the caption in place.
 */
package com.up.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.up.wardrobe.R;

/**
 * 描述  加载对话框: a spinner with a short text (setText), on a transparent window without a title.
 */
public class LoadingDialog extends Dialog {

    private TextView tvText;

    public LoadingDialog(Context context) {
        super(context);
        // This must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_loading);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        tvText = findViewById(R.id.tv_loading);
    }

    public void setText(String text) {
        tvText.setText(text);
    }
}
