/*
 * Holds one Calendar day; getCalendar returns the same object given to the constructor.
 */
package com.galvetec.utils.customCalendar;

import java.util.Calendar;

/**
 * One day of the calendar.
 */
public class EventDay {
    private final Calendar mDay;

    public EventDay(Calendar day) {
        mDay = day;
    }

    public Calendar getCalendar() {
        return mDay;
    }
}
