package com.oblatix.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's "yyyy-MM-dd HH:mm:ss" into a date for display, e.g. "2026-12-17 14:05:00"
 * gives "17 Dec 2026". Text in another form is returned as it is.
 */
public class ChangeDateFormat {

    public static String getCreateDate(String created) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created));
        } catch (ParseException | NullPointerException e) {
            return created;
        }
    }
}
