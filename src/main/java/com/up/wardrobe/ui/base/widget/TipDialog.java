/*
 * Shows a confirm dialog built from the dlg_tip layout and reports which button was pressed. The
 * constructor removes the window title, makes the window background transparent and wires both
 * buttons to onClick. setTip fills the texts and hides any part that has nothing to show.
 * setCallback supplies the listener that onClick calls after dismissing.
 */
package com.up.wardrobe.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.up.wardrobe.R;

/**
 * Confirm dialog: title, message and a cancel and a sure button. A title of "null" or "" hides the
 * title; an empty button label hides that button. Either button closes the dialog, then tells the callback.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvContent, tvCancel, tvSure;
    private TipCallback callback;

    public interface TipCallback {
        void cancel();

        void sure();
    }

    public TipDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView; the platform throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_tip);
        if (getWindow() != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvTitle = findViewById(R.id.tv_tip_title);
        tvContent = findViewById(R.id.tv_tip_content);
        tvCancel = findViewById(R.id.tv_tip_cancel);
        tvSure = findViewById(R.id.tv_tip_sure);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    public void setCallback(TipCallback callback) {
        this.callback = callback;
    }

    public void setTip(String title, String content, String cancel, String sure) {
        // The literal string "null" is hidden like a null or empty title.
        boolean noTitle = TextUtils.isEmpty(title) || "null".equals(title);
        tvTitle.setVisibility(noTitle ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden; it just is not shown.
        tvTitle.setText(title);
        tvContent.setText(content);
        tvCancel.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        tvCancel.setText(cancel);
        tvSure.setVisibility(TextUtils.isEmpty(sure) ? View.GONE : View.VISIBLE);
        tvSure.setText(sure);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first, so the dialog closes even when no callback is set.
        dismiss();
        if (callback == null) {
            return;
        }
        // Any click that is not the sure button, i.e. the cancel button, reports cancel.
        if (v.getId() == R.id.tv_tip_sure) {
            callback.sure();
        } else {
            callback.cancel();
        }
    }
}
