package com.up.wardrobe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" times: 1 when date1 is later, -1 when earlier, 0 when equal
     * or when either cannot be read.
     */
    public static int compareDate(String date1, String date2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
