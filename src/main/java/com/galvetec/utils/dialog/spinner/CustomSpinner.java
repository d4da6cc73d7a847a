/*
 * Shows dialogs that list strings, using three set-ups that share the fields below.
 * getCustomSpinner uses an AppSettingAdapter with a title and listener from the caller, passes it
 * the index of the selected value and scrolls there. newStaySpinner and amenitiesSpinner pick a
 * title from the type and fill a plain list through setNewStayHomeAdapter, while
 * newstaySpinnerSearch uses a layout with an index fast-scroll list filled through
 * setNewStayHomeAdapterSearch. Each public method first stores the type and list in fields, builds
 * a new dialog and finds its views, and only then does the private setup read those fields, so
 * this order matters. The new-stay adapters get itemNewStayListener, which must be set beforehand.
 */
package com.galvetec.utils.dialog.spinner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.adapters.NewStaySpinnerAdapterSearch;
import com.galvetec.adapters.customPopUpMenuAdapter.AppSettingAdapter;
import com.galvetec.adapters.customPopUpMenuAdapter.NewsStaySpinnerAdapter;
import com.galvetec.interfaces.ItemClickSpinner;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.utils.fastScrollAlbhabeticRecycle.IndexFastScrollRecyclerView;

import java.util.ArrayList;

public class CustomSpinner {


    /**
     * Holds only the most recently built dialog; each public method replaces it, and dismissDialog
     * closes this one.
     */
    Dialog dialog;

    private NewsStaySpinnerAdapter newsStaySpinnerAdapter;
    private NewStaySpinnerAdapterSearch newsStaySpinnerAdapterSearch;

    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private AppSettingAdapter appSettingAdapter;

    /**
     * Starts empty and is replaced by the list argument of each public method; the setup methods
     * read this reference, not a copy.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Set only by newstaySpinnerSearch and passed to the search adapter together with arrayList.
     */
    private ArrayList<String> lastname = new ArrayList<>();

    private ItemClickSpinner itemClickSpinner;
    /**
     * Set through setItemNewStayListener. Each new-stay adapter receives this value when it is
     * created, so a later change does not reach a list that is already shown.
     */
    private ItemNewStayListener itemNewStayListener;

    /**
     * Passed to every adapter; for the new-stay and amenities dialogs it also picks the title.
     */
    private String mType;

    private RecyclerView mRecyclerSpinner;
    private TextView mSpinnerTitleText;
    private LinearLayout ll_outlay;
    /**
     * Found only in newstaySpinnerSearch, and setNewStayHomeAdapterSearch needs it set before it
     * runs.
     */
    private IndexFastScrollRecyclerView indexFastScrollRecyclerView;

    public CustomSpinner(Context context) {
        mContext = context;
    }

    /**
     * selectedValue is the currently selected value, not an index. It is looked up in list, and
     * the string "0" is handled as a special case in setRecyclerSpinner.
     */
    public void getCustomSpinner(String type, ArrayList<String> list, String title, ItemClickSpinner mItemClickSpinner, String selectedValue) {
        this.mType = type;
        this.itemClickSpinner = mItemClickSpinner;
        this.arrayList = list;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);
        ll_outlay = dialog.findViewById(R.id.ll_outlay);
        // The caller's title is used as given; this method does no type-based title lookup.
        mSpinnerTitleText.setText(title);
        // selectedValue must be non-null and arrayList must be set, because setRecyclerSpinner
        // calls equals on the value and contains on the list.
        setRecyclerSpinner(selectedValue);
        dialog.show();

    }

    /**
     * Closes only the latest dialog; the null check covers a call made before any dialog was
     * built.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setRecyclerSpinner(String selectedValue) {
        mRecyclerSpinner.setHasFixedSize(true);
        // A new layout manager is made on each call, and the smooth scroll below is started on it,
        // so it must be attached first.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerSpinner.setLayoutManager(mLinearLayoutManager);
        // If the value is not in the list, the highlight and scroll index stay 0. Example: list
        // [A, B, C] with selectedValue "C" gives index 2. With duplicates, indexOf gives the first
        // one.
        int selectedIndex = 0;
        if (arrayList.contains(selectedValue)) {
            selectedIndex = arrayList.indexOf(selectedValue);
        }
        // This tests the value, not the index. When selectedValue is "0", the adapter gets 1001
        // instead of a list index and no scroll starts, even if "0" is in the list.
        if (!selectedValue.equals("0")) {
            appSettingAdapter = new AppSettingAdapter(mContext, arrayList, itemClickSpinner, selectedIndex, mType);
            mRecyclerSpinner.setAdapter(appSettingAdapter);
            // SNAP_TO_START stops the scroll with the selected row at the top of the list.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(selectedIndex);
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        } else {
            appSettingAdapter = new AppSettingAdapter(mContext, arrayList, itemClickSpinner, 1001, mType);
            mRecyclerSpinner.setAdapter(appSettingAdapter);
        }
    }

    private void setNewStayHomeAdapterSearch() throws Exception {


        // The default LinearLayoutManager is vertical; the calls after it only style the index bar
        // and its preview.
        indexFastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        indexFastScrollRecyclerView.setIndexTextSize(12);
        indexFastScrollRecyclerView.setIndexBarColor("#33334c");
        indexFastScrollRecyclerView.setIndexBarCornerRadius(0);
        indexFastScrollRecyclerView.setIndexBarTransparentValue((float) 0.4);
        indexFastScrollRecyclerView.setIndexbarMargin(0);
        indexFastScrollRecyclerView.setIndexbarWidth(40);
        indexFastScrollRecyclerView.setPreviewPadding(10);
        indexFastScrollRecyclerView.setIndexBarTextColor("#FFFFFF");
        indexFastScrollRecyclerView.setPreviewTextSize(60);
        indexFastScrollRecyclerView.setPreviewColor("#33334c");
        indexFastScrollRecyclerView.setPreviewTextColor("#FFFFFF");
        indexFastScrollRecyclerView.setPreviewTransparentValue(0.6f);
        indexFastScrollRecyclerView.setIndexBarVisibility(true);
        indexFastScrollRecyclerView.setIndexBarStrokeVisibility(true);
        indexFastScrollRecyclerView.setIndexBarStrokeWidth(1);
        indexFastScrollRecyclerView.setIndexBarStrokeColor("#000000");
        indexFastScrollRecyclerView.setIndexbarHighLightTextColor("#33334c");
        indexFastScrollRecyclerView.setIndexBarHighLightTextVisibility(true);
        // lastname holds the lastNames argument stored by newstaySpinnerSearch.
        newsStaySpinnerAdapterSearch = new NewStaySpinnerAdapterSearch(mContext, arrayList, mType, dialog, lastname);
        // The listener is read from the field at this point, so setItemNewStayListener must be
        // called before newstaySpinnerSearch.
        newsStaySpinnerAdapterSearch.setItemNewStayListener(itemNewStayListener);
        indexFastScrollRecyclerView.setAdapter(newsStaySpinnerAdapterSearch);

    }

    public void newstaySpinnerSearch(String type, ArrayList<String> list, ArrayList<String> lastNames) {
        this.mType = type;
        this.arrayList = list;
        this.lastname = lastNames;


        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_popup_with_search);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Rect displayRectangle = new Rect();
        // The cast requires mContext to be an Activity; a plain Context fails here with
        // ClassCastException.
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Height is 70% of the activity's visible display frame, truncated to int, and width fits
        // the content. For example, a 2000 px frame gives a 1400 px dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) (displayRectangle.height() * 0.7f));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The search layout's list view uses the id customSpinnerRecycler but is read here as the
        // index fast-scroll type.
        indexFastScrollRecyclerView = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);

        // Types match ignoring case; a type not listed leaves the title as the layout sets it.
        if (mType.equalsIgnoreCase("objects")) {
            mSpinnerTitleText.setText(R.string.aID1504);
        } else if (mType.equalsIgnoreCase("rooms")) {
            mSpinnerTitleText.setText(R.string.aID1505);
        } else if (mType.equalsIgnoreCase("guest")) {
            mSpinnerTitleText.setText(R.string.aID1506);
        } else if (mType.equalsIgnoreCase("noOfPeople")) {
            mSpinnerTitleText.setText(R.string.aID1507);
        } else if (mType.equalsIgnoreCase("noOfChildren")) {
            mSpinnerTitleText.setText(R.string.aID1508);
        } else if (mType.equalsIgnoreCase("channel")) {
            mSpinnerTitleText.setText(R.string.aID1509);
        } else if (mType.equalsIgnoreCase("salutation")) {
            mSpinnerTitleText.setText(R.string.aID1510);
        } else if (mType.equalsIgnoreCase("title")) {
            mSpinnerTitleText.setText(R.string.aID1511);
        } else if (mType.equalsIgnoreCase("host")) {
            mSpinnerTitleText.setText(R.string.aID1512);
        }
        // A failure in the setup is only printed, and the dialog is still shown below.
        try {
            setNewStayHomeAdapterSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public void newStaySpinner(String type, ArrayList<String> list) {
        this.mType = type;
        this.arrayList = list;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        // Unlike getCustomSpinner, this window is sized to its content, has no fullscreen flag and
        // does not call setCanceledOnTouchOutside.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);

        // Uses the same title table as newstaySpinnerSearch.
        if (mType.equalsIgnoreCase("objects")) {
            mSpinnerTitleText.setText(R.string.aID1504);
        } else if (mType.equalsIgnoreCase("rooms")) {
            mSpinnerTitleText.setText(R.string.aID1505);
        } else if (mType.equalsIgnoreCase("guest")) {
            mSpinnerTitleText.setText(R.string.aID1506);
        } else if (mType.equalsIgnoreCase("noOfPeople")) {
            mSpinnerTitleText.setText(R.string.aID1507);
        } else if (mType.equalsIgnoreCase("noOfChildren")) {
            mSpinnerTitleText.setText(R.string.aID1508);
        } else if (mType.equalsIgnoreCase("channel")) {
            mSpinnerTitleText.setText(R.string.aID1509);
        } else if (mType.equalsIgnoreCase("salutation")) {
            mSpinnerTitleText.setText(R.string.aID1510);
        } else if (mType.equalsIgnoreCase("title")) {
            mSpinnerTitleText.setText(R.string.aID1511);
        } else if (mType.equalsIgnoreCase("host")) {
            mSpinnerTitleText.setText(R.string.aID1512);
        }
        try {
            setNewStayHomeAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public void amenitiesSpinner(String type, ArrayList<String> list) {
        this.mType = type;
        this.arrayList = list;
        dialog = new Dialog(new ContextThemeWrapper(mContext, R.style.DialogSlideAnim));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_pop_up_spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width but content height, with the fullscreen flag that newStaySpinner does not
        // set.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRecyclerSpinner = dialog.findViewById(R.id.customSpinnerRecycler);
        mSpinnerTitleText = dialog.findViewById(R.id.spinnerTitleText);

        // Amenity types have their own titles; any other type keeps the layout's title.
        if (mType.equalsIgnoreCase("stove")) {
            mSpinnerTitleText.setText(R.string.aID763);
        } else if (mType.equalsIgnoreCase("bed")) {
            mSpinnerTitleText.setText(R.string.aID777);
        } else if (mType.equalsIgnoreCase("additionalBed")) {
            mSpinnerTitleText.setText(R.string.aID778);
        } else if (mType.equalsIgnoreCase("view")) {
            mSpinnerTitleText.setText(R.string.aID797);
        }
        try {
            setNewStayHomeAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void setNewStayHomeAdapter() throws Exception {
        // Rebuilds the layout manager on each call; unlike setRecyclerSpinner, no index is
        // preselected and no scroll starts.
        mRecyclerSpinner.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerSpinner.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the current dialog and the listener's current value.
        newsStaySpinnerAdapter = new NewsStaySpinnerAdapter(mContext, arrayList, mType, dialog);
        newsStaySpinnerAdapter.setItemNewStayListener(itemNewStayListener);
        mRecyclerSpinner.setAdapter(newsStaySpinnerAdapter);
    }

    /**
     * Returning false leaves every touch event unconsumed.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public void setItemNewStayListener(ItemNewStayListener itemNewStayListener) {
        this.itemNewStayListener = itemNewStayListener;
    }

}
