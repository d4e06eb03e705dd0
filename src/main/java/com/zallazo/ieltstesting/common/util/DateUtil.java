package com.zallazo.ieltstesting.common.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * The last millisecond of the given date's day, in the default time zone.
     */
    public static Date getEndOfDay(Date date) {
        // Uses the default time zone and locale. For example, 14:05 on a day gives 23:59:59.999 of
        // that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
