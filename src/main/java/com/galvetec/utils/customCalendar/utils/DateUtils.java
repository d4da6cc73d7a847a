package com.galvetec.utils.customCalendar.utils;

import java.util.Calendar;

/**
 * Date helpers of the picker.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Today at midnight, so that days compare by date only.
     */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        setMidnight(calendar);
        return calendar;
    }

    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
