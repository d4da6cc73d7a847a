package com.galvetec.utils.customCalendar.listeners;

import java.util.Calendar;

/**
 * Receives each picker step with a tag: "validFrom" (start picked), "validTo" (end picked),
 * "ok" (selection confirmed, with the last picked day) or "cancel" (closed without a choice,
 * calendar null).
 */
public interface OnSelectDates {
    void OnSelectDate(Calendar calendar, String tag);
}
