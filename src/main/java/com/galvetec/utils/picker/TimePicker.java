package com.galvetec.utils.picker;

import android.app.TimePickerDialog;
import android.content.Context;

import com.galvetec.interfaces.PickTime;

import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the platform 24-hour time picker and hands the chosen time to the PickTime callback as
 * "HH:mm". The constructor stores the context and callback that the static getTimePicker uses.
 */
public class TimePicker {

    private static Context context;
    private static PickTime pickTime;

    public TimePicker(Context context, PickTime pickTime) {
        TimePicker.context = context;
        TimePicker.pickTime = pickTime;
    }

    /**
     * Opens on the current time.
     */
    public static void getTimePicker() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                pickTime.getTime(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }
}
