/*
 * Lets the user tick channels from a list fetched from the server and returns the ticked names to
 * the calling activity. onCreate copies the preselected names from the intent into a second list.
 * setWidgets then wires the views, builds the adapter over arrayListChannels and starts the
 * request. The response goes to a Handler that parses it into arrayListChannels, sorts it and
 * refreshes the adapter. Ticks arrive through selectedChannelsList, which edits
 * arrayListChannelsSelected. Done returns that list with result code 300. Back finishes only when
 * the list still equals the saved copy; otherwise it shows an exit dialog.
 */
package com.galvetec.activities.settings.objectAndRooms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.objectAndRooms.AdapterChannelAdministration;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.AlphabetItem;
import com.galvetec.services.retrofit.ApiService;
import com.galvetec.services.retrofit.ApiUtils;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChannelAdministration extends BaseActivity {

    IndexFastScrollRecyclerView fast_scroller_recycler;
    private List<AlphabetItem> mAlphabetItems;
    private LinearLayout mdoneLay;
    private LinearLayout mImgBackPress,mHelpLay;



    /**
     * Names shown by the adapter, filled by the handler; "Direkt", "Email" and "Phone" are stored
     * with a "100 AAA " prefix.
     */
    ArrayList<String> arrayListChannels = new ArrayList<>();
    /**
     * Ticked names without the prefix; the adapter holds this same list object.
     */
    ArrayList<String> arrayListChannelsSelected = new ArrayList<>();
    /**
     * Snapshot of the preselection taken in onCreate, used by check_arryalists to detect changes.
     */
    ArrayList<String> arrayListChannelsSelectedOld = new ArrayList<>();
    AdapterChannelAdministration adapterChannelAdministration;
    private ApiService mApiService;
    private ApiUtils apiUtils;



    /**
     * Result code sent with the Done result; back press sets no result.
     */
    private int RESULT_CODE_CHANNELS = 300;

    SaveHelpFileStatus saveHelpFileStatus;
    Singleton singleton = Singleton.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challen_administration);
        saveHelpFileStatus = new SaveHelpFileStatus(this);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.channelAdministration.name(),this);
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("ChannelsSelected")) {
                    // Replaces the empty initial list with the caller's list object, which this
                    // screen then edits in place.
                    arrayListChannelsSelected = (ArrayList<String>) getIntent().getSerializableExtra("ChannelsSelected");
                }
            }
            // Copies element by element so that later edits to arrayListChannelsSelected do not
            // change the snapshot.
            if (arrayListChannelsSelected != null && arrayListChannelsSelected.size() > 0) {
                for (int i = 0; i < arrayListChannelsSelected.size(); i++) {
                    arrayListChannelsSelectedOld.add(arrayListChannelsSelected.get(i));
                }
            }
            apiUtils = new ApiUtils("http://policies.backend.example/");
            mApiService = apiUtils.getAPIService();
            setWidgets();

            // On the first visit the help flag is not "1": the screen is marked as seen, both in
            // saved storage and in the Singleton, and the help screen is opened once.
            if(!singleton.getModalHelpFiles().channeladministration.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.channeladministration.name());
                singleton.getModalHelpFiles().channeladministration = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                // Relies on setWidgets having already attached the help listener to mHelpLay.
                mHelpLay.performClick();
            }
        }else{
            // Offline, no views are wired and nothing is loaded; both lists stay empty, so a back
            // press finds them equal and finishes.
            Utils.showDialog(this,getString(R.string.aID1547) );
        }
    }

    private void setWidgets() {
        fast_scroller_recycler = findViewById(R.id.fast_scroller_recycler);
        mImgBackPress = findViewById(R.id.backPress);
        mHelpLay = findViewById(R.id.helpLay);
        mdoneLay = findViewById(R.id.doneLay);
        setToolbar();
        setListeners();
        // The adapter must exist before the request starts, because the handler calls
        // notifyDataSetChanged on it.
        setAdapter();
        getChannelsFromApi();
    }

    public void check_arryalists() {

        // ArrayList.equals compares elements in order, so unticking "A" from [A, B] and ticking it
        // again gives [B, A], which counts as a change and shows the dialog.
        if (arrayListChannelsSelectedOld.equals(arrayListChannelsSelected)) {
            finish();
        } else {
            Utils.showDialogForExit(this, getString(R.string.aID655));
        }

    }

    private void getChannelsFromApi() {
        // The progress dialog is hidden on every path: on a read error, a non-200 or empty
        // response, a network failure, or in the handler's finally block.
        Utils.showProgressDialog(this);
        mApiService.GetChannelList().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The body can only be read once, so the text is passed to the handler in
                        // a Bundle under "RESPONSE" with what set to 1.
                        String apiResponse = response.body().string();
                        Bundle bundle = new Bundle();
                        Message message = new Message();
                        message.what = 1;
                        message.setTarget(handler);
                        bundle.putString("RESPONSE", apiResponse);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.hideProgressDialog();
                    }
                } else {
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hideProgressDialog();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle resBundle = msg.getData();
            String strResponse;
            switch (msg.what) {
                case 1:
                    try {
                        strResponse = resBundle.getString("RESPONSE");
                        // Expects an object whose every value is an array of strings; all arrays
                        // are merged into one list, and any value that is not an array throws a
                        // JSONException, leaving the parsed part in the list.
                        JSONObject jsonObjectLevelOne = new JSONObject(strResponse);
                        Iterator<String> jsonIteratorLevelOne = jsonObjectLevelOne.keys();
                        while (jsonIteratorLevelOne.hasNext()) {
                            JSONArray jsonArrayLevelOne = jsonObjectLevelOne.getJSONArray(jsonIteratorLevelOne.next());
                            for (int i = 0; i < jsonArrayLevelOne.length(); i++) {
                                String strChannel = jsonArrayLevelOne.getString(i);
                                // The prefix makes these three names sort first, since '1' comes
                                // before every letter in String order; for example "100 AAA Email"
                                // sorts before "Booking".
                                if (strChannel.equalsIgnoreCase("Direkt")) {
                                    strChannel = "100 AAA " + strChannel;
                                } else if (strChannel.equalsIgnoreCase("Email")) {
                                    strChannel = "100 AAA " + strChannel;
                                } else if (strChannel.equalsIgnoreCase("Phone")) {
                                    strChannel = "100 AAA " + strChannel;
                                }
                                arrayListChannels.add(strChannel);
                            }
                        }
                        if (arrayListChannels != null && arrayListChannels.size() > 0) {
                            Collections.sort(arrayListChannels);
                        }
                        // Refreshes the adapter, which shares arrayListChannels, so the sorted
                        // names appear without passing a new list.
                        adapterChannelAdministration.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        Utils.hideProgressDialog();
                    }
                    break;
            }
        }
    };

    private void setListeners() {

        mdoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns the edited list of unprefixed names under "Channels".
                intent.putExtra("Channels", arrayListChannelsSelected);
                setResult(RESULT_CODE_CHANNELS, intent);

                finish();

            }
        });
    }

    private void setToolbar() {

        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back button through the same change check as the system back
                // button.
                onBackPressed();
            }
        });
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChannelAdministration.this,Help.class);
                intent.putExtra("screenType",ChannelAdministration.class.getSimpleName().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        check_arryalists();
    }

    private void getDeafultDat() {
        /**     Builds the index items from the first character of each channel name.     */

        mAlphabetItems = new ArrayList<>();
        // Tracks first letters already seen, so each letter is indexed once at the position of its
        // first name.
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < arrayListChannels.size(); i++) {
            String name = arrayListChannels.get(i);
            if (name == null || name.trim().isEmpty())
                continue;

            // For ["100 AAA Direkt", "100 AAA Email", "Booking"] this yields items (0, "1") and
            // (2, "B"); blank or null names are skipped and not indexed.
            String firstLetter = name.substring(0, 1);
            if (!strAlphabets.contains(firstLetter)) {
                strAlphabets.add(firstLetter);
                mAlphabetItems.add(new AlphabetItem(i, firstLetter, false));
            }
        }
    }


    private void setAdapter() {
        // Declares that item changes do not alter the RecyclerView's own size, so RecyclerView can
        // skip a full relayout on adapter updates.
        fast_scroller_recycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        fast_scroller_recycler.addItemDecoration(new SimpleDividerItemDecoration(this));
        fast_scroller_recycler.setLayoutManager(linearLayoutManager);
        fast_scroller_recycler.setItemAnimator(new DefaultItemAnimator());
        // Both lists are passed as the same objects, so in-place changes by the handler and by
        // selectedChannelsList are visible to the adapter.
        adapterChannelAdministration = new AdapterChannelAdministration(this, arrayListChannels, arrayListChannelsSelected);
        fast_scroller_recycler.setAdapter(adapterChannelAdministration);
        /*Index bar settings*/
        fast_scroller_recycler.setIndexTextSize(12);
        fast_scroller_recycler.setIndexBarColor("#33334c");
        fast_scroller_recycler.setIndexBarCornerRadius(0);
        fast_scroller_recycler.setIndexBarTransparentValue((float) 0.4);
        fast_scroller_recycler.setIndexbarMargin(0);
        fast_scroller_recycler.setIndexbarWidth(40);
        fast_scroller_recycler.setPreviewPadding(0);
        fast_scroller_recycler.setIndexBarTextColor("#FFFFFF");
        fast_scroller_recycler.setIndexBarVisibility(true);
        fast_scroller_recycler.setIndexbarHighLateTextColor("#33334c");
        fast_scroller_recycler.setIndexBarHighLateTextVisibility(true);
    }

    /**
     * Converts a displayed name back to its raw form before updating the selection, for example
     * "100 AAA Email" becomes "Email".
     */
    public void selectedChannelsList(boolean isButtonChecked, String strChannel) {

        if (isButtonChecked) {
            // The contains check keeps a name from being added twice when the same tick is
            // reported again.
            if (!arrayListChannelsSelected.contains(strChannel.replace("100 AAA ", ""))) {
                arrayListChannelsSelected.add(strChannel.replace("100 AAA ", ""));
            }
        } else {
            if (arrayListChannelsSelected.size() > 0) {
                if (arrayListChannelsSelected.contains(strChannel.replace("100 AAA ", ""))) {
                    // Removes the first matching entry; a name that is not in the list leaves it
                    // unchanged.
                    arrayListChannelsSelected.remove(strChannel.replace("100 AAA ", ""));

                }
            }

        }
    }
}
