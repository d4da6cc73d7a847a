/*
 * Holds a date picker's options in package-visible fields set through chained setters that return
 * this, and hands itself to DatePicker, which reads them back through the getters. build() makes a
 * new DatePicker around this same builder, not a snapshot, so setters called after build() but
 * before show() still take effect. show() is build() followed by DatePicker.show(). With no setter
 * called, the result is a one-day picker with no minimum, opened on today, because DatePicker
 * falls back to DateUtils.getCalendar() when both the preset range and mCalendar are absent.
 */
package com.galvetec.utils.customCalendar.builders;

import android.content.Context;

import com.galvetec.utils.customCalendar.DatePicker;
import com.galvetec.utils.customCalendar.listeners.OnSelectDateListener;
import com.galvetec.utils.customCalendar.listeners.OnSelectDates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Collects the options of a date picker. pickerType 3 picks a range (start, then end); any other
 * type picks one day. The colour options, the arrival/departure days, the preselected days and
 * the screen mode are kept but the platform dialogs do not use them.
 */
public class DatePickerBuilder {
    public static final int ONE_DAY_PICKER = 1;
    /**
     * DatePicker compares the type to this value with ==. Only a match opens the second dialog for
     * the end day, with the chosen start as its minimum.
     */
    public static final int RANGE_PICKER = 3;

    /**
     * Passed to DatePicker, which uses it to create the DatePickerDialogs.
     */
    Context mContext;
    /**
     * Either listener may be null; DatePicker checks each one before calling it, and then simply
     * reports nothing.
     */
    OnSelectDateListener mOnSelectDateListener;
    OnSelectDates mOnSelectDates;

    int mPickerType = ONE_DAY_PICKER;
    /**
     * Each colour stays 0 unless its setter is called.
     */
    int mHeaderColor, mAbbreviationsBarColor, mAbbreviationsLabelsColor, mPagesColor, mSelectionColor,
            mSelectionLabelColor, mTodayLabelColor, mDialogButtonsColor, mDaysLabelsColor, mAnotherMonthsDaysLabelsColor;
    /**
     * Used only when mDateFrom is empty or unreadable. DatePicker clones it before use, so the
     * caller's object is not moved.
     */
    Calendar mCalendar;
    /**
     * Null means no lower limit. DatePicker sets a clone to midnight before passing it to the
     * dialog, so a time of day here makes no difference.
     */
    Calendar mMinimumDate;
    /**
     * Days are matched by year and day of year only. A null list is allowed, because DatePicker
     * treats it as empty.
     */
    List<Calendar> mDisabledDays = new ArrayList<>();
    List<Calendar> mArrivalDepartureDays = new ArrayList<>();
    /**
     * Unlike a disabled day, a blocked day stops a range even when it is the range's last day.
     */
    List<Calendar> mBlockDates = new ArrayList<>();
    List<Calendar> mAlreadySelectedDates = new ArrayList<>();
    /**
     * The defaults are "" rather than null, and setDatesInCalendarView keeps mDateFrom and mDateTo
     * that way.
     */
    String mTypeOfCalendarOpen = "";
    String mDateFrom = "";
    String mDateTo = "";

    public DatePickerBuilder(Context context, OnSelectDateListener onSelectDateListener, OnSelectDates onSelectDates) {
        mContext = context;
        mOnSelectDateListener = onSelectDateListener;
        mOnSelectDates = onSelectDates;
    }

    public DatePicker build() {
        return new DatePicker(mContext, this);
    }

    public void show() {
        build().show();
    }

    public DatePickerBuilder pickerType(int pickerType) {
        mPickerType = pickerType;
        return this;
    }

    public DatePickerBuilder headerColor(int color) {
        mHeaderColor = color;
        return this;
    }

    public DatePickerBuilder abbreviationsBarColor(int color) {
        mAbbreviationsBarColor = color;
        return this;
    }

    public DatePickerBuilder abbreviationsLabelsColor(int color) {
        mAbbreviationsLabelsColor = color;
        return this;
    }

    public DatePickerBuilder pagesColor(int color) {
        mPagesColor = color;
        return this;
    }

    public DatePickerBuilder selectionColor(int color) {
        mSelectionColor = color;
        return this;
    }

    public DatePickerBuilder selectionLabelColor(int color) {
        mSelectionLabelColor = color;
        return this;
    }

    public DatePickerBuilder todayLabelColor(int color) {
        mTodayLabelColor = color;
        return this;
    }

    public DatePickerBuilder dialogButtonsColor(int color) {
        mDialogButtonsColor = color;
        return this;
    }

    public DatePickerBuilder daysLabelsColor(int color) {
        mDaysLabelsColor = color;
        return this;
    }

    public DatePickerBuilder anotherMonthsDaysLabelsColor(int color) {
        mAnotherMonthsDaysLabelsColor = color;
        return this;
    }

    /**
     * The day shown first when no range is preset.
     */
    public DatePickerBuilder date(Calendar calendar) {
        mCalendar = calendar;
        return this;
    }

    public DatePickerBuilder minimumDate(Calendar calendar) {
        mMinimumDate = calendar;
        return this;
    }

    /**
     * Booked nights: no picked range may contain one.
     */
    public DatePickerBuilder disabledDays(List<Calendar> disabledDays) {
        // The caller's list is kept as is, so later changes to it are seen. DatePicker lets a
        // disabled day fall on the last day of a range of two or more days.
        mDisabledDays = disabledDays;
        return this;
    }

    /**
     * Arrival and departure days of bookings: they may start or end a range.
     */
    public DatePickerBuilder arrivalDepartureDays(List<Calendar> days) {
        mArrivalDepartureDays = days;
        return this;
    }

    public DatePickerBuilder setBlockDates(List<Calendar> blockDates) {
        mBlockDates = blockDates;
        return this;
    }

    public DatePickerBuilder setAlreadySelecteDates(List<Calendar> selectedDates) {
        mAlreadySelectedDates = selectedDates;
        return this;
    }

    /**
     * The screen mode the picker is opened for ("insert", "update", "newStayScreen", ...).
     */
    public DatePickerBuilder setTypeOfCalendarOpen(String typeOfCalendarOpen) {
        mTypeOfCalendarOpen = typeOfCalendarOpen;
        return this;
    }

    /**
     * The range already chosen, as dd-MM-yyyy text; "" when none.
     */
    public DatePickerBuilder setDatesInCalendarView(String dateFrom, String dateTo) {
        // Null becomes "", which DatePicker reads as no preset. For example, a start with a null
        // end presets only the start day, and the end dialog then opens on the chosen start.
        mDateFrom = dateFrom == null ? "" : dateFrom;
        mDateTo = dateTo == null ? "" : dateTo;
        return this;
    }

    public OnSelectDateListener getOnSelectDateListener() {
        return mOnSelectDateListener;
    }

    public OnSelectDates getOnSelectDates() {
        return mOnSelectDates;
    }

    public int getPickerType() {
        return mPickerType;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public Calendar getMinimumDate() {
        return mMinimumDate;
    }

    /**
     * Returns the stored list itself, which is null if null was passed to disabledDays.
     */
    public List<Calendar> getDisabledDays() {
        return mDisabledDays;
    }

    public List<Calendar> getBlockDates() {
        return mBlockDates;
    }

    public String getDateFrom() {
        return mDateFrom;
    }

    public String getDateTo() {
        return mDateTo;
    }
}
