/*
 * Lets the user pick a date, then a time of day with the hour between 8 and 18, and passes the
 * combined text in yyyy-MM-dd HH:mm:ss form to a TimeListener. The isDate flag tracks which step
 * is showing: the first confirm reads the date picker and swaps to the hour, minute and second
 * pickers, and the second confirm builds the string and closes the dialog. Picker listeners keep
 * the hour, min and sec strings current, so nothing is read from those pickers at confirm time.
 * With isOnlyHour, minute and second are hidden and reported as zero.
 */
package com.up.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.utils.ViewUtils;

public class TimeSelectDialog extends AlertDialog {
    private LinearLayout llTime;
    private NumberPicker npHour, npMin, npSec;

    /**
     * Zero-padded two-digit texts; the pickers' change listeners update them.
     */
    private String hour = "00", min = "00", sec = "00";
    /**
     * Null until the first confirm copies them from the date picker.
     */
    private String year, month, day;

    private DatePicker dp;
    private boolean isDate = true;
    private TimeListener listener;
    private boolean isOnlyHour;//是否只取时

    public TimeSelectDialog(@NonNull Context context, boolean isOnlyHour) {
        super(context);
        this.isOnlyHour = isOnlyHour;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_time_select);
        isDate = true;

        dp = findViewById(R.id.dp);
        llTime = findViewById(R.id.ll_time);
        npHour = findViewById(R.id.np_hour);
        npMin = findViewById(R.id.np_min);
        npSec = findViewById(R.id.np_sec);
        ViewUtils.setNumberPickerDividerColor(npHour, 0);
        ViewUtils.setNumberPickerDividerColor(npMin, 0);
        ViewUtils.setNumberPickerDividerColor(npSec, 0);
        // Blocking descendant focus keeps each picker's inner text field from gaining focus and
        // the keyboard, so values change only by scrolling.
        npHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npSec.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npHour.setFormatter(formatter);
        npHour.setMaxValue(18);
        npHour.setMinValue(8);
        npHour.setValue(8);
        // setValue does not fire a change listener, and none is set yet anyway, so hour is taken
        // by hand: 8 gives "08". Minute and second already match their "00" defaults.
        hour = format(npHour.getValue());

        npMin.setFormatter(formatter);
        npMin.setMaxValue(59);
        npMin.setMinValue(0);
        npMin.setValue(0);

        npSec.setFormatter(formatter);
        npSec.setMaxValue(59);
        npSec.setMinValue(0);
        npSec.setValue(0);

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hour = format(newVal);
            }
        });
        npMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                min = format(newVal);
            }
        });
        npSec.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sec = format(newVal);
            }
        });

        if (isOnlyHour) {
            npMin.setVisibility(View.GONE);
            npSec.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_1)).setText("时");
            findViewById(R.id.tv_2).setVisibility(View.GONE);
        }

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDate) {
                    llTime.setVisibility(View.VISIBLE);
                    dp.setVisibility(View.GONE);
                    year = format(dp.getYear());
                    // DatePicker months run from 0, so March comes back as 2 and is stored as
                    // "03".
                    month = format(dp.getMonth() + 1);
                    day = format(dp.getDayOfMonth());
                } else {
                    if (listener != null) {
                        if (isOnlyHour) {
                            // Only the hour is kept here: hour 9 ends as " 09:00:00", whatever min
                            // and sec hold.
                            listener.getTime(year + "-" + month + "-" + day + " " + hour + ":00:00");
                        } else {
                            listener.getTime(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
                        }
                    }
                    TimeSelectDialog.this.dismiss();
                }
                // Runs after both branches, so after the final confirm the flag is back to true.
                isDate = !isDate;
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the time step, cancel goes back to the date picker instead of closing; either
                // way the dialog is on the date step afterwards, also when it is shown again.
                if (isDate) {
                    TimeSelectDialog.this.dismiss();
                } else {
                    llTime.setVisibility(View.GONE);
                    dp.setVisibility(View.VISIBLE);
                }
                isDate = true;
            }
        });
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", 12 stays "12", and four-digit years
     * pass through unchanged.
     */
    private String format(int num) {
        String tmpStr = String.valueOf(num);
        if (num < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    /**
     * Optional; without a listener the last confirm only closes the dialog.
     */
    public void setTimeListener(TimeListener listener) {
        this.listener = listener;
    }

    public interface TimeListener {
        void getTime(String time);
    }

    /**
     * Shows picker values with the same padding as format, so the picker display and the returned
     * text agree.
     */
    NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }
    };
}
