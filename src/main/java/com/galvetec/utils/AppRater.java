/*
 * Counts app launches in the "apprater" preferences and offers a rating dialog once there have
 * been at least LAUNCHES_UNTIL_PROMPT launches and DAYS_UNTIL_PROMPT days have passed since the
 * first launch. app_launched is meant to be called once per launch. It passes its own editor to
 * showRateDialog, so the dialog's buttons save their choice through that editor. Tapping the rate
 * button sets "dontshowagain", which stops all later counting and prompts.
 */
package com.galvetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetec.R;

public class AppRater {
    private final static String APP_TITLE = "GalveTec";
    private final static String APP_PNAME = "com.galvetec";
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 2;// MIn number of launches

    boolean IsShown = false;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        // Once the user has tapped the rate button, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Record date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current launch becomes
        // the start of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait for enough launches before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The cast makes the product a long: 3*24*60*60*1000 = 259,200,000 ms. Example: launch
            // 2 on day 1 shows nothing; any launch after day 3 with a count of 2 or more shows the
            // dialog.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    ((long) DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }
        // Dialog.show does not block, so this commit saves the count and first-launch time while
        // the dialog is still open. Its buttons later commit their own changes through the same
        // editor.
        editor.commit();
    }

    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate GalveTec");

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText(R.string.aID1601);
        // Width is in pixels, not dp.
        tv.setWidth(520);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 10);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(tv);

        Button rateButton = new Button(mContext);
        rateButton.setText(R.string.aID1602);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Play Store page for APP_PNAME through ACTION_VIEW, then records that
                // the prompt should not appear again.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + APP_PNAME + "&hl=en")));
                // showRateDialog is public and may get a null editor; then the dialog still works
                // but neither choice is saved.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(rateButton);

        Button remindLaterButton = new Button(mContext);
        remindLaterButton.setText(R.string.aID1619);
        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Only the launch count is reset; the first-launch time stays. Once the days
                    // have passed, the dialog returns at the second launch after this.
                    editor.putLong("launch_count", 0);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(remindLaterButton);

        dialog.setContentView(ll);
        dialog.show();
    }
}
