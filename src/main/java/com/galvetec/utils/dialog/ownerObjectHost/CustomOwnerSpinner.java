/*
 * Shows a dialog holding a RecyclerView list of choices chosen by a type string, with the list
 * items provided by an OwnerSpinnerAdapter. Each of the three public entry points stores the type,
 * plus an item name or maximum occupancy, builds a new Dialog and looks up its recycler and title
 * views. It then calls setRecyclerSpinner, which calls setSpinnerAdapter, which sets the title and
 * picks a list builder by type. Every builder creates the adapter from its list, the dialog, the
 * type and a preselected position. The click listener is handed to the adapter while it is built,
 * so setItemOwnerSpinnersClickListener has to be called before a dialog is opened.
 */
package com.galvetec.utils.dialog.ownerObjectHost;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.adapters.customPopUpMenuAdapter.OwnerSpinnerAdapter;
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener;
import com.galvetec.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class CustomOwnerSpinner {

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerSpinner;
    private ItemOwnerSpinnersClickListener mItemOwnerSpinnersClickListener;
    private OwnerSpinnerAdapter mOwnerSpinnerAdapter;

    private Context mContext;
    private Dialog dialog;
    private TextView mSpinnerTitleText;
    private String mType = "";
    private String itemName = "";
    String maxoccupancy = "";
    /**
     * The style and max-occupancy arrays are loaded once in the constructor; the
     * standard-occupancy array is rebuilt on each request.
     */
    private String[] arrayListStyles, arrayListMaxOccupancy, arrayListStandardOccupancy;
    private String[] mInvoiceFormat;

    public CustomOwnerSpinner(Context context) {
        mContext = context;
        mInvoiceFormat = mContext.getResources().getStringArray(R.array.invoiceFormatArray);
        arrayListStyles = mContext.getResources().getStringArray(R.array.aID1410);
        arrayListMaxOccupancy = mContext.getResources().getStringArray(R.array.aID1435);
    }

    public void setItemOwnerSpinnersClickListener(ItemOwnerSpinnersClickListener listener) {
        mItemOwnerSpinnersClickListener = listener;
    }

    /**
     * The "invoiceFormat" type uses its own layout. name is used only by the invoice list, to
     * preselect the matching entry. The window fills the screen and does not close on an outside
     * touch.
     */
    public void getCustomSpinnerOwner(String type, String name) {
        mType = type;
        itemName = name;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!type.equalsIgnoreCase("invoiceFormat"))
            dialog.setContentView(R.layout.custom_pop_up_spinner);
        else
            dialog.setContentView(R.layout.custom_spinner_another_pop_up);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(false);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        // Has to run after both findViewById calls, because the builders write to mRecyclerSpinner
        // and mSpinnerTitleText.
        setRecyclerSpinner();
        dialog.show();
    }

    private void setRecyclerSpinner() {
        mRecyclerSpinner.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerSpinner.setLayoutManager(mLinearLayoutManager);
        setSpinnerAdapter();
    }

    /**
     * Two separate chains: the first matches "depositToPaid" and "Percentage", the second matches
     * the rest. The first five types are matched ignoring case, while the occupancy and chamber
     * types need exact case. An unknown type leaves the recycler with no adapter. Exceptions
     * thrown by the builders inside try blocks are printed and swallowed, so the dialog still
     * opens.
     */
    private void setSpinnerAdapter() {
        if (mType.equalsIgnoreCase("depositToPaid")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1538));
            try {
                setDialogToBePaid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType.equalsIgnoreCase("Percentage")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1977));
            try {
                setDialogPercentage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mType.equalsIgnoreCase("paypalSurchargeRate")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1539));
            try {
                setDialogPaypalRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType.equalsIgnoreCase("paypalSurchargeRateFixed")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1540));
            try {
                setDialogPaypalRateFixed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType.equalsIgnoreCase("invoiceFormat")) {
            try {
                mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1541));
                setInvoiceFormatList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType.equalsIgnoreCase("style")) {
            try {
                mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1542));
                setStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mType.equals("maxOccupancy")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1543));
            setMaxOccupancy();
        } else if (mType.equals("standardOccupancy")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1958));
            setStandardOccupancy();
        } else if (mType.equals("no_of_Chambers")) {
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1592));
            setMaxOccupancy();
        }
    }

    private void setStandardOccupancy() {
        // Offers every value from 1 up to the chosen maximum occupancy
        int occupancy = Integer.parseInt(maxoccupancy);
        // maxoccupancy "3" gives ["1","2","3"] and "0" gives an empty list. A negative value
        // throws NegativeArraySizeException.
        arrayListStandardOccupancy = new String[occupancy];
        for (int i = 1; i <= occupancy; ++i) {
            arrayListStandardOccupancy[i - 1] = "" + i;
        }
        ArrayList<String> mStandardOccupancyList = new ArrayList<>();
        Collections.addAll(mStandardOccupancyList, arrayListStandardOccupancy);
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, mStandardOccupancyList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    private void setMaxOccupancy() {
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, arrayListMaxOccupancy);
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    /**
     * Lists 100 entries, "1%" through "100%". A failure to refresh the locale is printed and
     * ignored, so the list is still built.
     */
    private void setDialogPercentage() throws Exception {
        try {
            Utils.refreshLocaleForLanguage(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            arrayList.add(i + "%");
        }
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    /**
     * Builds 92 entries. Index 0 and index 91 are fixed strings, index 1 uses the aID1567 suffix,
     * and indices 2 to 90 use aID1587. For example, i = 5 gives "5 " followed by that string.
     */
    private void setDialogToBePaid() throws Exception {
        try {
            Utils.refreshLocaleForLanguage(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i <= 91; i++) {
            if (i == 0) {
                arrayList.add(mContext.getString(R.string.aID806));
            } else if (i == 91) {
                arrayList.add(mContext.getString(R.string.aID805));
            } else if (i == 1) {
                arrayList.add(i + " " + mContext.getString(R.string.aID1567));
            } else {
                arrayList.add(i + " " + mContext.getString(R.string.aID1587));
            }
        }
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    /**
     * Lists 1001 values from 0.0 to 100.0 in steps of 0.1. Float.toString gives one decimal digit
     * here, and the whole part is padded to two digits. For example, i = 5 gives 0.5 and then
     * "00.5", i = 123 gives "12.3", and i = 1000 gives "100.0".
     */
    private void setDialogPaypalRate() throws Exception {
        ArrayList<String> arrayList = new ArrayList<>();
        float rate = 0;
        for (int i = 0; i <= 1000; i++) {
            rate = (float) i / (float) 10;
            String[] rateParts = String.valueOf(rate).split("\\.");
            String first = rateParts[0];
            String second = rateParts[1];
            if (first.length() == 1) {
                first = "0" + first;
            }
            arrayList.add(first + "." + second);
        }
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    /**
     * Lists values from 0 to 10 in steps of 0.01, with the whole part padded to two digits. A
     * one-digit fraction gets a trailing zero. For example, i = 50 gives 0.5 and then "00.50", i =
     * 5 gives "00.05", and i = 1000 gives "10.00".
     */
    private void setDialogPaypalRateFixed() throws Exception {
        ArrayList<String> arrayList = new ArrayList<>();
        float rate = 0;
        for (int i = 0; i <= 1000; i++) {
            rate = (float) i / (float) 100;
            String[] rateParts = String.valueOf(rate).split("\\.");
            String first = rateParts[0];
            String second = rateParts[1];
            if (first.length() == 1) {
                first = "0" + first;
            }
            if (second.length() == 1) {
                second = second + "0";
            }
            arrayList.add(first + "." + second);
        }
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    private void setInvoiceFormatList() {
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, mInvoiceFormat);
        int selectedPosition = 0;
        // Preselects the row equal to itemName. If itemName is empty, null or not in the array,
        // the first row is used.
        if (arrayList.size() > 0 && itemName != null && !itemName.equals("")) {
            if (arrayList.contains(itemName)) {
                selectedPosition = arrayList.indexOf(itemName);
            }
        }
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, selectedPosition);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }

    /**
     * Stores maxOccupancy for setStandardOccupancy. The window wraps its content and closes on an
     * outside touch.
     */
    public void getStandarOccupancySpinner(String type, String maxOccupancy) {
        mType = type;
        maxoccupancy = maxOccupancy;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        setRecyclerSpinner();
        dialog.show();
    }

    /**
     * Updates only mType, so itemName and maxoccupancy keep the values from earlier calls.
     */
    public void getObjectSpinner(String type) {
        mType = type;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        setRecyclerSpinner();
        dialog.show();
    }

    private void setStyle() throws Exception {
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, arrayListStyles);
        mOwnerSpinnerAdapter = new OwnerSpinnerAdapter(mContext, dialog, arrayList, mType, 0);
        mOwnerSpinnerAdapter.setItemOwnerSpinnersClickListener(mItemOwnerSpinnersClickListener);
        mRecyclerSpinner.setAdapter(mOwnerSpinnerAdapter);
    }
}
