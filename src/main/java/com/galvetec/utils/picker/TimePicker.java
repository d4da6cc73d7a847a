package com.galvetec.utils.picker;

import android.app.TimePickerDialog;
import android.content.Context;

import com.galvetec.interfaces.PickTime;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the platform 24-hour time picker and hands the chosen time to the PickTime callback as
 * "HH:mm". The constructor stores the context and callback that the static getTimePicker uses.
 */
public class TimePicker {

    private static WeakReference<Context> context;
    private static WeakReference<PickTime> pickTime;

    public TimePicker(Context context, PickTime pickTime) {
        TimePicker.context = new WeakReference<>(context);
        TimePicker.pickTime = new WeakReference<>(pickTime);
    }

    /**
     * Opens on the current time.
     */
    public static void getTimePicker() {
        Context ctx = context.get();
        final PickTime callback = pickTime.get();
        if (ctx == null || callback == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                callback.getTime(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }
}
