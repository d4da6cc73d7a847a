package com.galvetec.utils.customCalendar.listeners;

import com.galvetec.utils.customCalendar.EventDay;

/**
 * Receives a tap on one day.
 */
public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
