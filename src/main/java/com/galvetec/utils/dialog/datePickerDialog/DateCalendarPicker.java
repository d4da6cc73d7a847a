/*
 * Shows Android date picker dialogs and passes the chosen date back through the Datepicker
 * callback, together with the caller's dateType tag, as a day-month-year string. Each method seeds
 * a Calendar, builds a DatePickerDialog whose listener formats the selection, limits the
 * selectable range with setMinDate or setMaxDate, and then shows the dialog. The range depends on
 * dateType and on whether toDate is empty. The year, month and day fields are static, so every
 * instance shares them and each call overwrites them.
 */
package com.galvetec.utils.dialog.datePickerDialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.galvetec.interfaces.datePicker.Datepicker;
import com.galvetec.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class DateCalendarPicker {

    /**
     * Shared by all instances; each method refills these fields just before it builds its dialog,
     * so the values from a previous dialog are never used.
     */
    private static int mYear, mMonth, mDay;
    private static String date = "";
    private Datepicker datePicker;
    Context context;
    private long timeinMillisUpdate = 0;

    public DateCalendarPicker(Context context, Datepicker datePicker) {
        this.datePicker = datePicker;
        this.context = context;
    }

    /**
     * Opens on today and forbids past days, because the minimum is the calendar's current instant.
     * The result is not zero-padded: day 5 with month index 2 gives "5-3-" followed by the year.
     */
    public void geDatePicker(final String dateType) {
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added before formatting.
                        date = dayOfMonth + "-" + (month + 1) + "-" + year;
                        datePicker.getDate(date, dateType);
                    }
                }, mYear, mMonth, mDay);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * A non-empty toDate means a range already exists; in that case fromDateTime, which must then
     * be non-null, seeds the dialog, and otherwise it opens on today. A null toDate or dateType
     * throws NullPointerException at the first equals call.
     */
    public void geDatePickerUpdateNewStay(final String dateType, long timeStamp, String toDate, Date fromDateTime, final String fromFragment) {
        final Calendar calendar = Calendar.getInstance();
        if (toDate.equals("")) {

        } else {
            calendar.setTime(fromDateTime);
        }
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Month and day are padded to two digits: day 5 with month index 2 gives
                        // "05-03-" followed by the year.
                        month = month + 1;
                        String monthNo = "";
                        if (String.valueOf(month).length() == 1) {
                            monthNo = "0" + month;
                        } else {
                            monthNo = "" + month;
                        }
                        String dayNo = "";
                        if (String.valueOf(dayOfMonth).length() == 1) {
                            dayNo = "0" + dayOfMonth;
                        } else {
                            dayNo = "" + dayOfMonth;
                        }
                        String selectedDate = dayNo + "-" + monthNo + "-" + year;
                        datePicker.getDate(selectedDate, dateType);
                    }
                }, mYear, mMonth, mDay);
        // The back key cannot dismiss this dialog, so it closes only through its own buttons.
        dialog.setCancelable(false);
        // With an empty toDate no bounds are set. Otherwise, for "update" or "insertFromCalendar",
        // the picker is clamped between timeStamp and toDate; any other fromFragment only gets
        // timeStamp as its maximum.
        if (dateType.equalsIgnoreCase("valid_from")) {
            if (fromFragment.equalsIgnoreCase("update") || fromFragment.equalsIgnoreCase("insertFromCalendar")) {
                if (toDate.equals("")) {

                } else {
                    // toDate is converted to epoch milliseconds by Utils.ConvertDateInMillis and
                    // becomes the upper bound.
                    long toDateTimeStp = Utils.ConvertDateInMillis(toDate);
                    dialog.getDatePicker().setMinDate(timeStamp);
                    dialog.getDatePicker().setMaxDate(toDateTimeStp);
                }
            } else {
                if (toDate.equals("")) {

                } else {
                    dialog.getDatePicker().setMaxDate(timeStamp);
                }
            }

        } else if (dateType.equalsIgnoreCase("valid_to")) {
            // A valid_to pick cannot fall before timeStamp once toDate is set.
            if (toDate.equals(""))
                ;
            else
                dialog.getDatePicker().setMinDate(timeStamp);
        }
        dialog.show();
    }

    /**
     * Works like the update variant but has no fromFragment: when toDate is set, valid_from only
     * gets an upper bound of timeStamp.
     */
    public void geDatePickerTaxes(final String dateType, long timeStamp, String toDate, Date fromDateTime) {
        final Calendar calendar = Calendar.getInstance();
        if (toDate.equals("")) {

        } else {
            calendar.setTime(fromDateTime);
        }
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        month = month + 1;
                        String monthNo = "";
                        if (String.valueOf(month).length() == 1) {
                            monthNo = "0" + month;
                        } else {
                            monthNo = "" + month;
                        }
                        String dayNo = "";
                        if (String.valueOf(dayOfMonth).length() == 1) {
                            dayNo = "0" + dayOfMonth;
                        } else {
                            dayNo = "" + dayOfMonth;
                        }
                        String selectedDate = dayNo + "-" + monthNo + "-" + year;
                        datePicker.getDate(selectedDate, dateType);
                    }
                }, mYear, mMonth, mDay);
        dialog.setCancelable(false);
        if (dateType.equalsIgnoreCase("valid_from")) {
            if (toDate.equals("")) {

            } else {
                dialog.getDatePicker().setMaxDate(timeStamp);
            }

        } else if (dateType.equalsIgnoreCase("valid_to")) {
            // The minimum is set one second (1000 ms) before timeStamp rather than exactly at it.
            if (toDate.equals(""))
                ;
            else
                dialog.getDatePicker().setMinDate(timeStamp - 1000);
        }
        dialog.show();
    }
}
