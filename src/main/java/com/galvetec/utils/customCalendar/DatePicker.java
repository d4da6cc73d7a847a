package com.galvetec.utils.customCalendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvetec.utils.customCalendar.builders.DatePickerBuilder;
import com.galvetec.utils.customCalendar.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picker built by DatePickerBuilder. show() opens the platform DatePickerDialog: once for a one-day
 * or many-days picker, twice (start, then end) for a range picker. Each step is reported through
 * OnSelectDates ("clearValidTo" and "validFrom" for a range's start, "validFrom" otherwise,
 * "validTo", then "ok"; "cancel" when closed without a choice), and the chosen days through
 * OnSelectDateListener. A range that holds a blocked day, or a disabled day before its last, is
 * dropped and reported as "clearAll".
 */
public class DatePicker {
    private final Context mContext;
    private final DatePickerBuilder mBuilder;

    public DatePicker(Context context, DatePickerBuilder builder) {
        mContext = context;
        mBuilder = builder;
    }

    public void show() {
        Calendar start = parse(mBuilder.getDateFrom());
        if (start == null) {
            start = mBuilder.getCalendar() != null ? (Calendar) mBuilder.getCalendar().clone() : DateUtils.getCalendar();
        }
        openDialog(start, mBuilder.getMinimumDate(), new OnPicked() {
            @Override
            public void onPicked(Calendar day) {
                if (mBuilder.getPickerType() == DatePickerBuilder.RANGE_PICKER) {
                    // A new start drops the old end, so a cancelled end pick leaves none.
                    report(day, "clearValidTo");
                    report(day, "validFrom");
                    pickEnd(day);
                } else {
                    report(day, "validFrom");
                    finish(day, day);
                }
            }
        });
    }

    private void pickEnd(final Calendar start) {
        Calendar end = parse(mBuilder.getDateTo());
        if (end == null || end.before(start)) {
            end = (Calendar) start.clone();
        }
        openDialog(end, start, new OnPicked() {
            @Override
            public void onPicked(Calendar day) {
                report(day, "validTo");
                finish(start, day);
            }
        });
    }

    private void finish(Calendar start, Calendar end) {
        List<Calendar> days = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        while (!day.after(end)) {
            // The last day of a longer range is the departure, not a booked night, so a disabled
            // day (a night of another booking) does not stop it there; a blocked day does.
            boolean night = !day.after(start) || day.before(end);
            if (night && contains(mBuilder.getDisabledDays(), day) || contains(mBuilder.getBlockDates(), day)) {
                report(start, "clearAll");
                return;
            }
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        report(end, "ok");
        if (mBuilder.getOnSelectDateListener() != null) {
            mBuilder.getOnSelectDateListener().onSelect(days);
        }
    }

    private void openDialog(Calendar shown, Calendar minimum, final OnPicked onPicked) {
        final boolean[] picked = {false};
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                picked[0] = true;
                Calendar day = DateUtils.getCalendar();
                day.set(year, month, dayOfMonth);
                onPicked.onPicked(day);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (minimum != null) {
            Calendar min = (Calendar) minimum.clone();
            DateUtils.setMidnight(min);
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!picked[0]) {
                    report(null, "cancel");
                }
            }
        });
        dialog.show();
    }

    private void report(Calendar calendar, String tag) {
        if (mBuilder.getOnSelectDates() != null) {
            mBuilder.getOnSelectDates().OnSelectDate(calendar, tag);
        }
    }

    private static boolean contains(List<Calendar> days, Calendar day) {
        if (days == null) {
            return false;
        }
        for (Calendar c : days) {
            if (c != null && c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads dd-MM-yyyy text; null when empty or unreadable.
     */
    private static Calendar parse(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        try {
            Calendar calendar = DateUtils.getCalendar();
            calendar.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date.trim()));
            DateUtils.setMidnight(calendar);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private interface OnPicked {
        void onPicked(Calendar day);
    }
}
