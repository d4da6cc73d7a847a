package com.galvetec.utils.customCalendar.listeners;

import java.util.Calendar;
import java.util.List;

/**
 * Receives every day of the final selection when the picker is confirmed.
 */
public interface OnSelectDateListener {
    void onSelect(List<Calendar> calendar);
}
