/*
 * Captures the current time when constructed and formats that fixed instant with any pattern in
 * the default locale.
 */
package cn.zenrevik.offprint.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KwDate {
    private Date mDate;

    public KwDate() {
        mDate = new Date();
    }

    public String toFormatString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(mDate);
    }
}
