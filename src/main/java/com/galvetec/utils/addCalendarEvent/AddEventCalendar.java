package com.galvetec.utils.addCalendarEvent;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * Adds booking events to, and removes them from, the device calendar through CalendarContract.
 * The caller must hold the calendar permissions.
 */
public class AddEventCalendar {

    private final Context mContext;

    public AddEventCalendar(Context context) {
        mContext = context;
    }

    /**
     * Inserts an event into calendar calendarId from startMillis to endMillis. The title is the
     * booking text, the description the invoice number, and the room event id is kept as the
     * event's UID so that deleteEventFromCalendar can find it again. Returns the new event's
     * row id, or -1 when the insert fails.
     */
    public long addEventtoCalendarNew(String roomEventId, String invoiceNumber, String title, int calendarId, long startMillis, long endMillis) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, invoiceNumber);
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.UID_2445, roomEventId);
        try {
            Uri uri = mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            Log.e("AddEventCalendar", "insert failed", e);
            return -1;
        }
    }

    /**
     * Deletes the event whose UID is eventId. Returns the number of deleted events.
     */
    public int deleteEventFromCalendar(int eventId) {
        try {
            return mContext.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.UID_2445 + "=?",
                    new String[]{String.valueOf(eventId)});
        } catch (RuntimeException e) {
            Log.e("AddEventCalendar", "delete failed", e);
            return 0;
        }
    }
}
