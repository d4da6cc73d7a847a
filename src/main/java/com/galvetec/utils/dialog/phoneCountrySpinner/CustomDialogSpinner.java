/*
 * Shows a dialog with a vertical RecyclerView list for picking a phone dial code, a country or a
 * state, and scrolls the current choice to the top. Both public methods store the type (and, in
 * getCustomSpinner, the lists), build a new dialog, find its list and title views, and then call
 * setRecyclerSpinner. That method installs a new layout manager and hands off to
 * setSpinnerAdapter. setSpinnerAdapter branches on mType, finds the index of the selected value,
 * sets the title, creates the matching adapter with the dialog, index and listener, and
 * smooth-scrolls to that index. The dial-code list comes from a string array read once in the
 * constructor.
 */
package com.galvetec.utils.dialog.phoneCountrySpinner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.adapters.customPopUpMenuAdapter.CountrySpinnerAdapter;
import com.galvetec.adapters.customPopUpMenuAdapter.PhoneSpinnerAdapter;
import com.galvetec.adapters.customPopUpMenuAdapter.StateSpinnerAdapter;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomDialogSpinner {


    /**
     * Replaced by each public method; each adapter receives whichever dialog is current when the
     * adapter is created.
     */
    private Dialog dialog;

    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private CountrySpinnerAdapter countrySpinnerAdapter;

    private PhoneSpinnerAdapter phoneSpinnerAdapter;

    private StateSpinnerAdapter stateSpinnerAdapter;


    /**
     * Loaded once in the constructor and searched only by the phoneCode branch, which splits each
     * entry on commas and compares the first field to the selected value.
     */
    private String[] mCountries;

    /**
     * Holds the caller's list as passed to getCustomSpinner; the countryCode branch reads it but
     * builds its own sorted copy for display.
     */
    private ArrayList<Country> countryList;

    /**
     * Holds the caller's list and may be null, in which case the stateCode branch keeps index 0.
     */
    private ArrayList<State> stateList;

    private ItemPhoneCountrySpinnerClickListener mItemPhoneCountrySpinnerClickListener;

    /**
     * Chooses the branch in setSpinnerAdapter, so it must be set before setRecyclerSpinner runs,
     * as both public methods do.
     */
    private String mType;

    private RecyclerView mRecyclerSpinner;
    private TextView mSpinnerTitleText;

    public CustomDialogSpinner(Context context) {
        mContext = context;
        mCountries = context.getResources().getStringArray(R.array.aID1562);
    }

    /**
     * type picks the branch in setSpinnerAdapter ("phoneCode", "countryCode" or "stateCode", case
     * ignored). selectedValue is the value to preselect: a dial code, country name or state
     * name, depending on type. Set the listener before calling this, because each adapter receives
     * the listener field's value when it is created.
     */
    public void getCustomSpinner(String type, ArrayList<Country> countries, ArrayList<State> states, String selectedValue) {
        this.mType = type;
        this.countryList = countries;
        this.stateList = states;
        // The theme wrapper applies the DialogSlideAnim style to the dialog.
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        // Android requires window features to be requested before setContentView, so this line
        // must stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both views must be found before setRecyclerSpinner, which sets the title and adapter on
        // them.
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        setRecyclerSpinner(selectedValue);
        dialog.show();
    }

    /**
     * Passes an empty selectedValue, so the phone branch preselects row 0. countryList and
     * stateList are not touched, so the other branches see whatever the last getCustomSpinner call
     * stored.
     */
    public void getCustomerSpinnerAmenities(String type) {
        this.mType = type;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike getCustomSpinner, this variant fills the screen, does not call
        // setCanceledOnTouchOutside and sets no fullscreen flag.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        setRecyclerSpinner("");
        dialog.show();
    }

    private void setRecyclerSpinner(String selectedValue) {
        mRecyclerSpinner.setHasFixedSize(true);
        // A new layout manager is created on each call, and setSpinnerAdapter later starts its
        // smooth scroll on this instance, so this step must run first.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerSpinner.setLayoutManager(mLinearLayoutManager);
        setSpinnerAdapter(selectedValue);
    }

    private void setSpinnerAdapter(String selectedValue) {
        if (mType.equalsIgnoreCase("phoneCode")) {
            int position = 0;
            // Null or empty selectedValue skips the search and keeps position 0.
            if (selectedValue != null && !selectedValue.equals("")) {
                try {
                    // Scans in array order, and the first entry without a comma ends the scan, so
                    // matches after it are never found and position stays 0. Example: if entry 5
                    // is the first whose text before the first comma equals selectedValue,
                    // ignoring case, position becomes 5.
                    for (int i = 0; i < mCountries.length; i++) {
                        if (mCountries[i].contains(",")) {
                            String arr[] = mCountries[i].split(",");
                            if (arr[0].equalsIgnoreCase(selectedValue)) {
                                position = i;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1816));
            phoneSpinnerAdapter = new PhoneSpinnerAdapter(mContext, mCountries, dialog, position);
            phoneSpinnerAdapter.setItemPhoneSpinnerClickListener(mItemPhoneCountrySpinnerClickListener);
            mRecyclerSpinner.setAdapter(phoneSpinnerAdapter);
            // SNAP_TO_START makes the scroll stop with the target row aligned to the top of the
            // list, rather than just brought into view.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(position);
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        } else if (mType.equalsIgnoreCase("countryCode")) {

            ArrayList<Country> countries = new ArrayList<>();
            // Precondition: countryList must be non-null here. Each entry is copied into a new
            // Country holding the localized name, so the renaming and sorting below leave the
            // caller's objects and their order unchanged.
            for (int i = 0; i < countryList.size(); i++) {
                Country oldCountry = countryList.get(i);
                Country newCountry = new Country(oldCountry.getCountry_id(), oldCountry.getCountryName(), oldCountry.getIso_code());
                newCountry.setCountryName(localizeCountryName(newCountry.getCountryName()));
                countries.add(newCountry);
            }

            // Sorts by localized name, ignoring case, so the index found below refers to this
            // sorted list and not to countryList.
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    return lhs.getCountryName().compareToIgnoreCase(rhs.getCountryName());
                }
            });

            int position_ = 0;
            for (int j = 0; j < countries.size(); j++) {
                // Matches either the name localized once more or the localized name itself, so
                // selectedValue may be in either form; with no match, position_ stays 0.
                if (Utils.localizeCountryName(countries.get(j).getCountryName(), mContext).equalsIgnoreCase(selectedValue)
                        || countries.get(j).getCountryName().equalsIgnoreCase(selectedValue)) {
                    position_ = j;
                    break;
                }
            }
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1502));
            countrySpinnerAdapter = new CountrySpinnerAdapter(mContext, countries, dialog, position_);
            countrySpinnerAdapter.setItemPhoneSpinnerClickListener(mItemPhoneCountrySpinnerClickListener);
            mRecyclerSpinner.setAdapter(countrySpinnerAdapter);
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(position_);
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        } else if (mType.equalsIgnoreCase("stateCode")) {
            int position_ = 0;
            // A null stateList skips the search and keeps index 0, and the adapter still receives
            // the null list.
            if (stateList != null) {
                for (int i = 0; i < stateList.size(); i++) {
                    if (stateList.get(i).getStateName().equalsIgnoreCase(selectedValue)) {
                        position_ = i;
                        break;
                    }
                }
            }
            mSpinnerTitleText.setText(mContext.getResources().getString(R.string.aID1503));
            stateSpinnerAdapter = new StateSpinnerAdapter(mContext, dialog, stateList, position_);
            stateSpinnerAdapter.setItemPhoneSpinnerClickListener(mItemPhoneCountrySpinnerClickListener);
            mRecyclerSpinner.setAdapter(stateSpinnerAdapter);
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(position_);
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private String convertLocalizationInEnglish(String countryName) {
        return Utils.convertLocalizationInEnglish(countryName, mContext);
    }

    /**
     * Delegates to Utils with this dialog's context; the countryCode branch uses it for each
     * copied country name.
     */
    private String localizeCountryName(String countryName) {
        return Utils.localizeCountryName(countryName, mContext);
    }

    public void setItemPhoneSpinnerClickListener(ItemPhoneCountrySpinnerClickListener itemPhoneCountrySpinnerClickListener) {
        this.mItemPhoneCountrySpinnerClickListener = itemPhoneCountrySpinnerClickListener;
    }

}
