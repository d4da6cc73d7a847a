/*
 * Android screen for editing a room's equipment and amenities. It receives an EquipmentOfRoom
 * through the intent, shows each amenity as a switch or a selector with an optional remark, and
 * returns a rebuilt model as the activity result. getIntentData and setDeatialsInViews push the
 * stored values into the views. Switch listeners and selector callbacks then turn view state back
 * into "true"/"false" flag strings, selector texts and remark strings held in fields.
 * saveAndReturnDetails reads those fields and the key handover inputs into fresh grouped maps and
 * finishes. All of this setup is skipped when ConnectivityReceiver reports no connection.
 */
package com.galvetec.activities.settings.objectAndRooms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;
import com.galvetec.interfaces.customPopListener.ItemPhoneCountrySpinnerClickListener;
import com.galvetec.models.countries.Country;
import com.galvetec.models.countries.State;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.dialog.phoneCountrySpinner.CustomDialogSpinner;
import com.galvetec.utils.dialog.spinner.CustomSpinner;
import com.galvetec.utils.sqlite.CountryStateList;
import com.galvetec.utils.sqlite.Enums;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Acts as its own click listener for the collapsible section headers. It also receives picks from
 * two dialog helpers: ItemPhoneCountrySpinnerClickListener delivers the dial code and
 * ItemNewStayListener delivers the stove, bed, additional bed and view choices. All state lives in
 * the fields below, not in the switches themselves, which is why the listener wiring matters for
 * what gets saved.
 */
public class RoomEquipmentAmenities extends BaseActivity implements View.OnClickListener,
        ItemPhoneCountrySpinnerClickListener, ItemNewStayListener {

    ScrollView scrollview;
    /**
     * equipmentOfRoom holds the incoming model until saveAndReturnDetails replaces it with a newly
     * built one. equipmentOfRoom_check is the copy made in getIntentData, before any view is
     * filled.
     */
    EquipmentOfRoom equipmentOfRoom, equipmentOfRoom_check;
    /**
     * Dial code picker opened from tv_mob_code. Its choice comes back through getItemPhoneText
     * with the type "phoneCode", the same string passed when it is opened in setListeners.
     */
    private CustomDialogSpinner mCustomDialogSpinner;
    /**
     * Shared list picker for the stove, bed, additional bed and view selectors. Each pick comes
     * back through getItemText tagged with the type string that was passed to amenitiesSpinner,
     * and that tag is the only way the callback knows which label to update.
     */
    private CustomSpinner mCustomSpinner;
    /**
     * Rebuilt from a string resource array on every selector tap and handed to mCustomSpinner. It
     * therefore only holds the options of the selector opened last.
     */
    private ArrayList<String> optionList;
    /**
     * Collapsible bodies of the sections. onClick toggles the one that belongs to the tapped
     * header. expandable_layout, without a suffix, belongs to the key handover header and is the
     * only one that expands without a scroll to a target view.
     */
    ExpandableLayout expandable_layout, expandable_layout_premium, expandable_layout_standard, expandable_layout_cleaning
            , expandable_layout_servicepacks, expandable_layout_parking, expandable_layout_internet, expandable_layout_pets,
            expandable_layout_catering, expandable_layout_wellness, expandable_layout_extras, expandable_layout_kitchen,
            expandable_layout_bathroom, expandable_layout_other, expandable_layout_entertainment, expandable_layout_outdoor;
    /**
     * Labels showing the current stove, bed and additional bed choice. The placeholder string
     * aID837 stands for no choice. saveAndReturnDetails saves any other label text as the value
     * and turns the placeholder into an empty value.
     */
    TextViewFont mtv_stove, mtv_bed, mtv_additional_bed;
    /**
     * Remark links, one per amenity. A switch-backed link is visible only while its switch is on.
     * The stove, bed, additional bed and view links are visible only while their selector holds a
     * real choice. Tapping a link opens showDialogAddRemark for that amenity.
     */
    TextView addRemarkCleaning, addRemarkDailyCleaning, addRemarkTowel, addRemarkLinen, addRemarkTowelLinen,
            addRemarkParkingSpace, addRemarkWlan, addRemarkPetsAllowed, addRemarkBreakFast, addRemarkLunch,
            addRemarkDinner, addRemarkPool, addRemarkSolarium, addRemarkSauna, addRemarkWhirlpool, addRemarkPayTv,
            addRemarkFridge, addRemarkStove, addRemarkOven, addRemarkMicroWave, addRemarkDishWasher,
            addRemarkWashingMachine, addRemarkTumbleDryer, addRemarkDisher, addRemarkExtratoilete,
            addRemarkHairDryer, addRemarkWc, addRemarkShower, addRemarkNBathtub, addRemarkAmokingAllowed,
            addRemarkChimney, addRemarkArmChair, addRemarksofaBed, addRemarkSofa, addRemarkNCupboard,
            addRemarkWardRobe, addRemarkAdditionalBed, addRemarkBed, addRemarkRadio, addRemarkSurround,
            addRemarkGamingConsole, addRemarkBlueRay, addRemarkDvd, addRemarkTv, addRemarkTerrace, addRemarkBalcony,
            addRemarkOutDoorSeating, addRemarkGarden, addRemarkView;

    /**
     * Mixes three kinds of views: section headers (the *Layout fields, wired to onClick by
     * setListeners), the selector rows mlayout_stove, mlayout_bed, mlayout_additional_bed and
     * mlayout_view that open mCustomSpinner, and layout_key_handover, the address block hidden
     * while the key is handed over on site.
     */
    private LinearLayout mlayout_stove, mlayout_bed, mlayout_additional_bed, mlayout_view, layout_key_handover,
            mImgBackPress, mHelpLay, mDoneLay, mHandoverKeyLayout, mPremiumLayout, mStandardLayout, mCleaningLayout,
            mServiceLayout, mParkingLayouts, mInternetLayouts, mPetLayouts, mCateringLayouts, mWellnessLayout,
            mExtrasLayout, mKitchenLayout, mBathroomLayout, mOtherEquipLayout, mEntertainmentLayout, mOutdoorLayout,
            mHandoverKeySubLayout, mPremiumSubLayout, mStandardSubLayout, mCleaningSubLayouts, mServiceSubLayouts,
            mParkingSubLayouts, mInternetSubLayouts, mPetSubLayouts, mCateringSubLayouts, mWellSubLayouts,
            mExtraSubLayouts, mBathroomSubLayouts, mEntertainmentSubLayouts,
            mOtherEquipSubLayouts, mKitchenSubLayouts, mOutdoorSubLayouts;
    /**
     * Each switch except switch_key_handover_site drives one flag string and one remark link
     * through setSwitchListeners. The key handover switch instead hides or shows the handover
     * address block.
     */
    private Switch switch_key_handover_site, switch_cleaning_end_of_stay, switch_daily_cleaning, switch_towel, switch_linen,
            switch_towel_linen, switch_parking_space, switch_wlan, switch_pets_allowe, switch_breakfast, switch_lunch,
            switch_dinner, switch_pool, switch_solarium, switch_sauna, switch_whirlpool, switch_pay_tv,
            switch_fridge, switch_oven, switch_microwave, switch_dishwasher, switch_washingmachine,
            switch_tumble_dryer, switch_dishes, switch_bathtub, switch_shower, switch_wc, switch_hair_dryer,
            switch_extra_toilette, switch_wardrobe, switch_cupboard, switch_sofa, switch_sofa_bed, switch_armchair,
            switch_chimney, switch_smoking_alllowed, switch_terrace, switch_balcony, switch_outdoorseating,
            switch_garden, switch_tv, switch_dvd, switch_blueRay, switch_gaming_console, switch_surround, switch_radio;
    /**
     * Dial code shown in front of the handover phone number. It is filled from the device country
     * at start, replaced by a stored code on load, changed through the dial code picker, and
     * joined to the number with "-" on save.
     */
    TextViewFont tv_mob_code;
    /**
     * Key handover contact inputs. saveAndReturnDetails reads them straight from the views rather
     * than from fields. setDeatialsInViews fills them only when the stored KeyHandOnSite is not
     * "true".
     */
    EditTextFont edt_keyHandOverName, edt_keyhandOverStreet, edt_keyHandOverZip, edt_keyHandOverCity,
            edt_keyHandOverRemark, edt_keyHandOverPhone;

    private CountryStateList mCountryStateList;
    private ArrayList<Country> countryArrayList;
    private ArrayList<State> stateArrayList;

    LinearLayout dinnerLay;
    /**
     * Shows the view choice. It uses the same placeholder rule as the stove, bed and additional
     * bed labels.
     */
    private TextViewFont tv_view;
    /**
     * Scratch reference to the view that onClick scrolls to when a section opens. Only its latest
     * value matters.
     */
    View viewLay;

    /**
     * Amenity flags stored as the strings "true" or "false", not booleans, because they go into
     * the saved maps unchanged and setDeatialsInViews compares them with equals("true"). The
     * switch listeners are their only writers. stove, bed, additionalBed and view instead start as
     * "" and hold a selector text, assigned only inside saveAndReturnDetails.
     */
    String keyhandoverOnSite = "false", cleningAtEndStay = "false", dailyCleaning = "false", towels = "false",
            linen = "false", towelLinen = "false", parkingSpace = "false", wlan = "false", petsAllowed = "false",
            breakFast = "false", lunch = "false", dinner = "false", pool = "false", solarium = "false", sauna = "false",
            whirlpool = "false", payTv = "false", fridge = "false", stove = "", oven = "false", microwave = "false",
            dishWasher = "false", washingMachine = "false", tumbleDryer = "false", dishes = "false", bathTub = "false",
            shower = "false", wc = "false", hairDryer = "false", extraToilette = "false", bed = "", additionalBed = "",
            tv = "false", dvd = "false", blueRay = "false", gamingConsole = "false", surround = "false", radio = "false",
            wardRobe = "false", cupBoard = "false", sofa = "false", sofaBed = "false", armChair = "false", chimney = "false",
            smokingAllowed = "false", terrace = "false", balcony = "false", outdoorseating = "false", garden = "false",
            view = "";

    /**
     * mUid is filled by getUserUid only when a user is signed in. Otherwise it stays empty.
     */
    String keyHandoverName = "", keyHandoverStreet = "", keyHandoverZip = "", keyHandoverCity = "",
            keyHandoverPhone = "", mUid = "", roomKey ="";


    /**
     * Remark text per amenity, where "" means none. showDialogAddRemark writes them. Turning a
     * switch off, or picking the placeholder in a selector, resets the matching remark to "".
     * saveAndReturnDetails writes every one of them into the Remarks map, empty or not.
     */
    String cleningAtEndStayRemark = "", dailyCleaningRemark = "", towelsRemark = "",
            linenRemark = "", towelLinenRemark = "", parkingSpaceRemark = "", wlanRemark = "", petsAllowedRemark = "",
            breakFastRemark = "", lunchRemark = "", dinnerRemark = "", poolRemark = "", solariumRemark = "", saunaRemark = "",
            whirlpoolRemark = "", payTvRemark = "", fridgeRemark = "", stoveRemark = "", ovenRemark = "", microwaveRemark = "",
            dishWasherRemark = "", washingMachineRemark = "", tumbleDryerRemark = "", dishesRemark = "", bathTubRemark = "",
            showerRemark = "", wcRemark = "", hairDryerRemark = "", extraToiletteRemark = "", bedRemark = "", additionalBedRemark = "",
            surroundRemark = "", wardRobeRemark = "", cupBoardRemark = "", sofaRemark = "", sofaBedRemark = "", armChairRemark = "", chimneyRemark = "",
            smokingAllowedRemark = "", terraceRemark = "", balconyRemark = "", outdoorseatingRemark = "", gardenRemark = "",
            viewRemark = "", tvRemark="", dvdRemark = "", blueRayRemark = "", gamingConsoleRemark ="", radioRemark = "";


    /**
     * Country as Utils.getUserCountry returns it. defaultPhCountryCode matches it against the
     * second part of each entry in array aID1562.
     */
    private String mCountryCode = "";

    /**
     * Created in onCreate and used there once, to persist that the help screen for this page has
     * been shown.
     */
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Entries of array aID1562. Each is split at "," into a dial code and a country part.
     */
    private String[] mCountries;
    /**
     * Taken from FireBaseInstance when the activity object is constructed, before onCreate runs.
     * getUserUid still checks it for null.
     */
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    /**
     * Reference from FireBaseInstance.getReferenceDatabase for the signed-in user. It stays null
     * when there is no user.
     */
    DatabaseReference databaseReference;
    /**
     * Process-wide holder whose help-file flags decide whether the help screen opens automatically
     * on this page.
     */
    Singleton singleton = Singleton.getInstance();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call cannot move below the next line.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_room_equipment_amenities);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.roomEquipmentAmenities.name(), this);
        saveHelpFileStatus = new SaveHelpFileStatus(this);

        // Sizes the window to the screen minus a margin. For a 1080 x 1920 pixel display it
        // becomes 1010 wide and 1820 tall, placed at x = 2 and y = 10.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 2;
        params.height = height - 100;
        params.width = width - 70;
        params.y = 10;

        this.getWindow().setAttributes(params);
        // Below Android 8.0 (API 26) the screen is locked to portrait. From API 26 on, no
        // orientation is requested in code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without a connection only an error dialog is shown. No intent data, views or listeners
        // are set up, so equipmentOfRoom stays null and onBackPressed just finishes without a
        // result.
        if (ConnectivityReceiver.isConnected()) {
            // A locale refresh failure is only logged, and setup goes on in the current locale.
            try {
                Utils.refreshLocaleForLanguage(RoomEquipmentAmenities.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getUserUid and getIntentData must run before initViews, because initViews loads
            // equipmentOfRoom into the views. Both pickers must exist before any selector or dial
            // code row can be tapped, and setListeners needs the header views that initViews
            // binds.
            getUserUid();
            getIntentData();
            getCountryDatabase();
            mCustomDialogSpinner = new CustomDialogSpinner(this);
            mCustomDialogSpinner.setItemPhoneSpinnerClickListener(this);
            mCustomSpinner = new CustomSpinner(this);
            mCustomSpinner.setItemNewStayListener(this);
            initViews();
            setListeners();
            // Opens the help screen automatically the first time only. The flag is persisted
            // through saveHelpFileStatus and set to "1" in the singleton before the click, so
            // later launches skip it. mHelpLay is bound by setToolbar inside initViews, so this
            // block has to stay after initViews.
            if(!singleton.getModalHelpFiles().roomequipmentamenities.equals("1")){
                saveHelpFileStatus.updateSaveStatus(HelpFiles.roomequipmentamenities.name());
                singleton.getModalHelpFiles().roomequipmentamenities="1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());

                mHelpLay.performClick();
            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    /**
     * Reads the incoming model stored under "modalRoomAmenities". The edited model is sent back
     * under a different key, "modalRoomEquipments". The copy runs whenever the intent has any
     * extras at all.
     */
    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("modalRoomAmenities")) {
                equipmentOfRoom = (EquipmentOfRoom) getIntent().getSerializableExtra("modalRoomAmenities");
            }
            equipmentOfRoom_check = EquipmentOfRoom.equipmentOfRoom_copy(equipmentOfRoom);
        }
    }

    /**
     * Leaves mUid empty and databaseReference null when FirebaseAuth has no current user. Neither
     * value is needed to load or save the amenities.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
            if (firebaseUser != null) {
                mUid = firebaseUser.getUid();
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Loads the country list from CountryStateList into countryArrayList. It has to run with an
     * Activity context, which is passed as this.
     */
    private void getCountryDatabase() {
        mCountryStateList = new CountryStateList();
        countryArrayList = mCountryStateList.getCountryList(this);
    }

    /**
     * Binds every view and attaches its listeners, then fills the views from equipmentOfRoom if
     * one was passed in. setSwitchListeners must run before setDeatialsInViews. Loading only calls
     * setChecked, and only the listeners turn a checked switch into a "true" flag and a visible
     * remark link. If the order were swapped, the switches would show as on, but saveAndReturnDetails
     * would save "false" for every one of them.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        expandable_layout = findViewById(R.id.expandable_layout);
        expandable_layout_premium = findViewById(R.id.expandable_layout_premium);
        expandable_layout_standard = findViewById(R.id.expandable_layout_standard);
        expandable_layout_cleaning = findViewById(R.id.expandable_layout_cleaning);
        expandable_layout_servicepacks = findViewById(R.id.expandable_layout_servicepacks);
        expandable_layout_parking = findViewById(R.id.expandable_layout_parking);
        expandable_layout_internet = findViewById(R.id.expandable_layout_internet);
        expandable_layout_pets = findViewById(R.id.expandable_layout_pets);
        expandable_layout_catering = findViewById(R.id.expandable_layout_catering);
        expandable_layout_wellness = findViewById(R.id.expandable_layout_wellness);
        expandable_layout_extras = findViewById(R.id.expandable_layout_extras);
        expandable_layout_kitchen = findViewById(R.id.expandable_layout_kitchen);
        expandable_layout_bathroom = findViewById(R.id.expandable_layout_bathroom);
        expandable_layout_other = findViewById(R.id.expandable_layout_other);
        expandable_layout_entertainment = findViewById(R.id.expandable_layout_entertainment);
        expandable_layout_outdoor = findViewById(R.id.expandable_layout_outdoor);

        dinnerLay = findViewById(R.id.dinnerLay);
        scrollview = findViewById(R.id.scrollview);
        mlayout_stove = findViewById(R.id.layout_stove);
        mlayout_bed = findViewById(R.id.layout_bed);
        mlayout_additional_bed = findViewById(R.id.layout_additional_bed);
        mlayout_view = findViewById(R.id.layout_view);
        mtv_stove=findViewById(R.id.tv_stove);
        mtv_bed=findViewById(R.id.tv_bed);
        mtv_additional_bed=findViewById(R.id.tv_additional_bed);
        // Binds the back, help and done controls. It must run inside initViews, because onCreate
        // may click mHelpLay right after initViews returns.
        setToolbar();

        mHandoverKeyLayout = findViewById(R.id.handoverKeyLayout);
        mHandoverKeySubLayout = findViewById(R.id.handoverKeySubLayout);
        mPremiumLayout = findViewById(R.id.premiumLayout);
        mPremiumSubLayout = findViewById(R.id.premiumSubLayout);
        mStandardLayout = findViewById(R.id.standardLayout);
        mStandardSubLayout = findViewById(R.id.standardSubLayout);

        layout_key_handover = findViewById(R.id.layout_key_handover);
        mCleaningLayout = findViewById(R.id.cleaningLayout);
        mCleaningSubLayouts = findViewById(R.id.cleaningSubLayouts);

        mServiceLayout = findViewById(R.id.serviceLayout);
        mServiceSubLayouts = findViewById(R.id.serviceSubLayouts);

        mParkingLayouts = findViewById(R.id.parkingLayouts);
        mParkingSubLayouts = findViewById(R.id.parkingSubLayouts);

        mInternetLayouts = findViewById(R.id.internetLayouts);
        mInternetSubLayouts = findViewById(R.id.internetSubLayouts);

        mPetLayouts = findViewById(R.id.petLayouts);
        mPetSubLayouts = findViewById(R.id.petSubLayouts);

        mCateringLayouts = findViewById(R.id.cateringLayouts);
        mCateringSubLayouts = findViewById(R.id.cateringSubLayouts);

        mWellnessLayout = findViewById(R.id.wellnessLayout);
        mWellSubLayouts = findViewById(R.id.wellSubLayouts);

        mExtrasLayout = findViewById(R.id.extrasLayout);
        mExtraSubLayouts = findViewById(R.id.extraSubLayouts);

        mKitchenLayout = findViewById(R.id.kitchenLayout);
        mKitchenSubLayouts = findViewById(R.id.kitchenSubLayouts);

        mBathroomLayout = findViewById(R.id.bathroomLayout);
        mBathroomSubLayouts = findViewById(R.id.bathroomSubLayouts);

        mOtherEquipLayout = findViewById(R.id.otherEquipLayout);
        mOtherEquipSubLayouts = findViewById(R.id.otherEquipSubLayouts);

        mEntertainmentLayout = findViewById(R.id.entertainmentLayout);
        mEntertainmentSubLayouts = findViewById(R.id.entertainmentSubLayouts);

        tv_mob_code = findViewById(R.id.tv_mob_code);

        edt_keyHandOverName = findViewById(R.id.edt_keyHandOverName);
        edt_keyhandOverStreet = findViewById(R.id.edt_keyhandOverStreet);
        edt_keyHandOverZip = findViewById(R.id.edt_keyHandOverZip);
        edt_keyHandOverCity = findViewById(R.id.edt_keyHandOverCity);
        edt_keyHandOverRemark = findViewById(R.id.edt_keyHandOverRemark);
        edt_keyHandOverPhone = findViewById(R.id.edt_keyHandOverPhone);
        // Clears the hint while the handover remark has focus, so it does not sit behind the
        // cursor. String aID1766 is restored when focus leaves.
        edt_keyHandOverRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    edt_keyHandOverRemark.setHint("");
                } else {
                    edt_keyHandOverRemark.setHint(getString(R.string.aID1766));
                }
            }
        });

        mOutdoorLayout = findViewById(R.id.outdoorLayout);
        mOutdoorSubLayouts = findViewById(R.id.outdoorSubLayouts);

        switch_key_handover_site = findViewById(R.id.switch_key_handover_site);
        switch_cleaning_end_of_stay = findViewById(R.id.switch_cleaning_end_of_stay);
        switch_daily_cleaning = findViewById(R.id.switch_daily_cleaning);
        switch_towel = findViewById(R.id.switch_towel);
        switch_linen = findViewById(R.id.switch_linen);
        switch_towel_linen = findViewById(R.id.switch_towel_linen);
        switch_parking_space = findViewById(R.id.switch_parking_space);
        switch_wlan = findViewById(R.id.switch_wlan);
        switch_pets_allowe = findViewById(R.id.switch_pets_allowe);
        switch_breakfast = findViewById(R.id.switch_breakfast);
        switch_lunch = findViewById(R.id.switch_lunch);
        switch_dinner = findViewById(R.id.switch_dinner);

        switch_pool = findViewById(R.id.switch_pool);
        switch_solarium = findViewById(R.id.switch_solarium);
        switch_sauna = findViewById(R.id.switch_sauna);
        switch_whirlpool = findViewById(R.id.switch_whirlpool);
        switch_pay_tv = findViewById(R.id.switch_pay_tv);

        switch_fridge = findViewById(R.id.switch_fridge);
        switch_oven = findViewById(R.id.switch_oven);
        switch_microwave = findViewById(R.id.switch_microwave);
        switch_dishwasher = findViewById(R.id.switch_dishwasher);
        switch_washingmachine = findViewById(R.id.switch_washingmachine);
        switch_tumble_dryer = findViewById(R.id.switch_tumble_dryer);
        switch_dishes = findViewById(R.id.switch_dishes);
        switch_bathtub = findViewById(R.id.switch_bathtub);
        switch_shower = findViewById(R.id.switch_shower);
        switch_wc = findViewById(R.id.switch_wc);
        switch_hair_dryer = findViewById(R.id.switch_hair_dryer);

        switch_extra_toilette = findViewById(R.id.switch_extra_toilette);
        switch_wardrobe = findViewById(R.id.switch_wardrobe);
        switch_cupboard = findViewById(R.id.switch_cupboard);
        switch_sofa = findViewById(R.id.switch_sofa);
        switch_sofa_bed = findViewById(R.id.switch_sofa_bed);
        switch_armchair = findViewById(R.id.switch_armchair);
        switch_chimney = findViewById(R.id.switch_chimney);
        switch_smoking_alllowed = findViewById(R.id.switch_smoking_alllowed);
        switch_terrace = findViewById(R.id.switch_terrace);
        switch_balcony = findViewById(R.id.switch_balcony);
        switch_outdoorseating = findViewById(R.id.switch_outdoorseating);
        switch_garden = findViewById(R.id.switch_garden);

        switch_tv = findViewById(R.id.switch_tv);
        switch_dvd = findViewById(R.id.switch_dvd);
        switch_blueRay = findViewById(R.id.switch_blueRay);
        switch_gaming_console = findViewById(R.id.switch_gaming_console);
        switch_surround = findViewById(R.id.switch_surround);
        switch_radio = findViewById(R.id.switch_radio);

        tv_view = findViewById(R.id.tv_view);

        addRemarkCleaning = findViewById(R.id.addRemarkCleaning);
        // Every remark link follows this pattern. An empty remark opens the dialog in add mode and
        // any other value opens it in edit mode. The current text is passed either way, so the
        // dialog starts prefilled. The Enums.Amenities value is the key showDialogAddRemark uses
        // to pick the field that receives the text.
        addRemarkCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cleningAtEndStayRemark.equals("")) {
                    showDialogAddRemark(false, cleningAtEndStayRemark, Enums.Amenities.cleningAtEndStay.getValue());
                } else {
                    showDialogAddRemark(true, cleningAtEndStayRemark, Enums.Amenities.cleningAtEndStay.getValue());
                }
            }
        });
        addRemarkDailyCleaning = findViewById(R.id.addRemarkDailyCleaning);
        addRemarkDailyCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailyCleaningRemark.equals("")) {
                    showDialogAddRemark(false, dailyCleaningRemark, Enums.Amenities.dailyCleaning.getValue());
                } else {
                    showDialogAddRemark(true, dailyCleaningRemark, Enums.Amenities.dailyCleaning.getValue());
                }
            }
        });
        addRemarkTowel = findViewById(R.id.addRemarkTowel);
        addRemarkTowel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (towelsRemark.equals("")) {
                    showDialogAddRemark(false, towelsRemark, Enums.Amenities.towels.getValue());
                } else {
                    showDialogAddRemark(true, towelsRemark, Enums.Amenities.towels.getValue());
                }
            }
        });
        // Uses Enums.Amenities.towelLinen. In showDialogAddRemark its branch comes before the
        // linen branch, so the two values must differ for each remark to reach its own field.
        addRemarkTowelLinen = findViewById(R.id.addRemarkTowelLinen);
        addRemarkTowelLinen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (towelLinenRemark.equals("")) {
                    showDialogAddRemark(false, towelLinenRemark, Enums.Amenities.towelLinen.getValue());
                } else {
                    showDialogAddRemark(true, towelLinenRemark, Enums.Amenities.towelLinen.getValue());
                }
            }
        });
        addRemarkLinen = findViewById(R.id.addRemarkLinen);
        addRemarkLinen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linenRemark.equals("")) {
                    showDialogAddRemark(false, linenRemark, Enums.Amenities.linen.getValue());
                } else {
                    showDialogAddRemark(true, linenRemark, Enums.Amenities.linen.getValue());
                }
            }
        });
        addRemarkParkingSpace = findViewById(R.id.addRemarkParkingSpace);
        addRemarkParkingSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parkingSpaceRemark.equals("")) {
                    showDialogAddRemark(false, parkingSpaceRemark, Enums.Amenities.parkingSpace.getValue());
                } else {
                    showDialogAddRemark(true, parkingSpaceRemark, Enums.Amenities.parkingSpace.getValue());
                }
            }
        });

        addRemarkWlan = findViewById(R.id.addRemarkWlan);
        addRemarkWlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wlanRemark.equals("")) {
                    showDialogAddRemark(false, wlanRemark, Enums.Amenities.wlan.getValue());
                } else {
                    showDialogAddRemark(true, wlanRemark, Enums.Amenities.wlan.getValue());
                }
            }
        });
        addRemarkPetsAllowed = findViewById(R.id.addRemarkPetsAllowed);
        addRemarkPetsAllowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (petsAllowedRemark.equals("")) {
                    showDialogAddRemark(false, petsAllowedRemark, Enums.Amenities.petsAllowed.getValue());
                } else {
                    showDialogAddRemark(true, petsAllowedRemark, Enums.Amenities.petsAllowed.getValue());
                }
            }
        });
        // Dinner, lunch and breakfast remarks end up in the flat Remarks map under "Dinner",
        // "Lunch" and "BreakFast", the same keys their flags use in the Catering group.
        addRemarkDinner = findViewById(R.id.addRemarkDinner);
        addRemarkDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dinnerRemark.equals("")) {
                    showDialogAddRemark(false, dinnerRemark, Enums.Amenities.dinner.getValue());
                } else {
                    showDialogAddRemark(true, dinnerRemark, Enums.Amenities.dinner.getValue());
                }
            }
        });
        addRemarkLunch = findViewById(R.id.addRemarkLunch);
        addRemarkLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lunchRemark.equals("")) {
                    showDialogAddRemark(false, lunchRemark, Enums.Amenities.lunch.getValue());
                } else {
                    showDialogAddRemark(true, lunchRemark, Enums.Amenities.lunch.getValue());
                }
            }
        });
        addRemarkBreakFast = findViewById(R.id.addRemarkBreakFast);
        addRemarkBreakFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (breakFastRemark.equals("")) {
                    showDialogAddRemark(false, breakFastRemark, Enums.Amenities.breakFast.getValue());
                } else {
                    showDialogAddRemark(true, breakFastRemark, Enums.Amenities.breakFast.getValue());
                }
            }
        });
        addRemarkWhirlpool = findViewById(R.id.addRemarkWhirlpool);
        addRemarkWhirlpool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whirlpoolRemark.equals("")) {
                    showDialogAddRemark(false, whirlpoolRemark, Enums.Amenities.whirlpool.getValue());
                } else {
                    showDialogAddRemark(true, whirlpoolRemark, Enums.Amenities.whirlpool.getValue());
                }
            }
        });
        addRemarkSauna = findViewById(R.id.addRemarkSauna);
        addRemarkSauna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saunaRemark.equals("")) {
                    showDialogAddRemark(false, saunaRemark, Enums.Amenities.sauna.getValue());
                } else {
                    showDialogAddRemark(true, saunaRemark, Enums.Amenities.sauna.getValue());
                }
            }
        });
        addRemarkSolarium = findViewById(R.id.addRemarkSolarium);
        addRemarkSolarium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (solariumRemark.equals("")) {
                    showDialogAddRemark(false, solariumRemark, Enums.Amenities.solarium.getValue());
                } else {
                    showDialogAddRemark(true, solariumRemark, Enums.Amenities.solarium.getValue());
                }
            }
        });
        addRemarkPool = findViewById(R.id.addRemarkPool);
        addRemarkPool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poolRemark.equals("")) {
                    showDialogAddRemark(false, poolRemark, Enums.Amenities.pool.getValue());
                } else {
                    showDialogAddRemark(true, poolRemark, Enums.Amenities.pool.getValue());
                }
            }
        });
        addRemarkPayTv = findViewById(R.id.addRemarkPayTv);
        addRemarkPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payTvRemark.equals("")) {
                    showDialogAddRemark(false, payTvRemark, Enums.Amenities.payTv.getValue());
                } else {
                    showDialogAddRemark(true, payTvRemark, Enums.Amenities.payTv.getValue());
                }
            }
        });
        addRemarkFridge = findViewById(R.id.addRemarkFridge);
        addRemarkFridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fridgeRemark.equals("")) {
                    showDialogAddRemark(false, fridgeRemark, Enums.Amenities.fridge.getValue());
                } else {
                    showDialogAddRemark(true, fridgeRemark, Enums.Amenities.fridge.getValue());
                }
            }
        });
        // Its visibility is driven by the stove selector, not a switch. getItemText and
        // setDeatialsInViews show it only while a stove option other than the placeholder is
        // chosen, and hide it and clear stoveRemark otherwise.
        addRemarkStove = findViewById(R.id.addRemarkStove);
        addRemarkStove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stoveRemark.equals("")) {
                    showDialogAddRemark(false, stoveRemark, Enums.Amenities.stove.getValue());
                } else {
                    showDialogAddRemark(true, stoveRemark, Enums.Amenities.stove.getValue());
                }
            }
        });
        addRemarkOven = findViewById(R.id.addRemarkOven);
        addRemarkOven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ovenRemark.equals("")) {
                    showDialogAddRemark(false, ovenRemark, Enums.Amenities.oven.getValue());
                } else {
                    showDialogAddRemark(true, ovenRemark, Enums.Amenities.oven.getValue());
                }
            }
        });
        addRemarkMicroWave = findViewById(R.id.addRemarkMicroWave);
        addRemarkMicroWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microwaveRemark.equals("")) {
                    showDialogAddRemark(false, microwaveRemark, Enums.Amenities.microwave.getValue());
                } else {
                    showDialogAddRemark(true, microwaveRemark, Enums.Amenities.microwave.getValue());
                }
            }
        });
        addRemarkDishWasher = findViewById(R.id.addRemarkDishWasher);
        addRemarkDishWasher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dishWasherRemark.equals("")) {
                    showDialogAddRemark(false, dishWasherRemark, Enums.Amenities.dishWasher.getValue());
                } else {
                    showDialogAddRemark(true, dishWasherRemark, Enums.Amenities.dishWasher.getValue());
                }
            }
        });
        addRemarkWashingMachine = findViewById(R.id.addRemarkWashingMachine);
        addRemarkWashingMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (washingMachineRemark.equals("")) {
                    showDialogAddRemark(false, washingMachineRemark, Enums.Amenities.washingMachine.getValue());
                } else {
                    showDialogAddRemark(true, washingMachineRemark, Enums.Amenities.washingMachine.getValue());
                }
            }
        });
        addRemarkTumbleDryer = findViewById(R.id.addRemarkTumbleDryer);
        addRemarkTumbleDryer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tumbleDryerRemark.equals("")) {
                    showDialogAddRemark(false, tumbleDryerRemark, Enums.Amenities.tumbleDryer.getValue());
                } else {
                    showDialogAddRemark(true, tumbleDryerRemark, Enums.Amenities.tumbleDryer.getValue());
                }
            }
        });
        addRemarkDisher = findViewById(R.id.addRemarkDisher);
        addRemarkDisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dishesRemark.equals("")) {
                    showDialogAddRemark(false, dishesRemark, Enums.Amenities.dishes.getValue());
                } else {
                    showDialogAddRemark(true, dishesRemark, Enums.Amenities.dishes.getValue());
                }
            }
        });
        addRemarkExtratoilete = findViewById(R.id.addRemarkExtratoilete);
        addRemarkExtratoilete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extraToiletteRemark.equals("")) {
                    showDialogAddRemark(false, extraToiletteRemark, Enums.Amenities.extraToilette.getValue());
                } else {
                    showDialogAddRemark(true, extraToiletteRemark, Enums.Amenities.extraToilette.getValue());
                }
            }
        });
        addRemarkHairDryer = findViewById(R.id.addRemarkHairDryer);
        addRemarkHairDryer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hairDryerRemark.equals("")) {
                    showDialogAddRemark(false, hairDryerRemark, Enums.Amenities.hairDryer.getValue());
                } else {
                    showDialogAddRemark(true, hairDryerRemark, Enums.Amenities.hairDryer.getValue());
                }
            }
        });
        addRemarkWc = findViewById(R.id.addRemarkWc);
        addRemarkWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wcRemark.equals("")) {
                    showDialogAddRemark(false, wcRemark, Enums.Amenities.wc.getValue());
                } else {
                    showDialogAddRemark(true, wcRemark, Enums.Amenities.wc.getValue());
                }
            }
        });
        addRemarkShower = findViewById(R.id.addRemarkShower);
        addRemarkShower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showerRemark.equals("")) {
                    showDialogAddRemark(false, showerRemark, Enums.Amenities.shower.getValue());
                } else {
                    showDialogAddRemark(true, showerRemark, Enums.Amenities.shower.getValue());
                }
            }
        });
        addRemarkNBathtub = findViewById(R.id.addRemarkNBathtub);
        addRemarkNBathtub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bathTubRemark.equals("")) {
                    showDialogAddRemark(false, bathTubRemark, Enums.Amenities.bathTub.getValue());
                } else {
                    showDialogAddRemark(true, bathTubRemark, Enums.Amenities.bathTub.getValue());
                }
            }
        });
        // Bound to R.id.addRemarkAmokingAllowed and feeds smokingAllowedRemark. That remark is
        // saved under the key "Smoking allowed?", question mark included.
        addRemarkAmokingAllowed = findViewById(R.id.addRemarkAmokingAllowed);
        addRemarkAmokingAllowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smokingAllowedRemark.equals("")) {
                    showDialogAddRemark(false, smokingAllowedRemark, Enums.Amenities.smokingAllowed.getValue());
                } else {
                    showDialogAddRemark(true, smokingAllowedRemark, Enums.Amenities.smokingAllowed.getValue());
                }
            }
        });
        addRemarkChimney = findViewById(R.id.addRemarkChimney);
        addRemarkChimney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chimneyRemark.equals("")) {
                    showDialogAddRemark(false, chimneyRemark, Enums.Amenities.chimney.getValue());
                } else {
                    showDialogAddRemark(true, chimneyRemark, Enums.Amenities.chimney.getValue());
                }
            }
        });
        addRemarkArmChair = findViewById(R.id.addRemarkArmChair);
        addRemarkArmChair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (armChairRemark.equals("")) {
                    showDialogAddRemark(false, armChairRemark, Enums.Amenities.armChair.getValue());
                } else {
                    showDialogAddRemark(true, armChairRemark, Enums.Amenities.armChair.getValue());
                }
            }
        });
        addRemarksofaBed = findViewById(R.id.addRemarksofaBed);
        addRemarksofaBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sofaBedRemark.equals("")) {
                    showDialogAddRemark(false, sofaBedRemark, Enums.Amenities.sofaBed.getValue());
                } else {
                    showDialogAddRemark(true, sofaBedRemark, Enums.Amenities.sofaBed.getValue());
                }
            }
        });
        addRemarkSofa = findViewById(R.id.addRemarkSofa);
        addRemarkSofa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sofaRemark.equals("")) {
                    showDialogAddRemark(false, sofaRemark, Enums.Amenities.sofa.getValue());
                } else {
                    showDialogAddRemark(true, sofaRemark, Enums.Amenities.sofa.getValue());
                }
            }
        });
        addRemarkNCupboard = findViewById(R.id.addRemarkNCupboard);
        addRemarkNCupboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cupBoardRemark.equals("")) {
                    showDialogAddRemark(false, cupBoardRemark, Enums.Amenities.cupBoard.getValue());
                } else {
                    showDialogAddRemark(true, cupBoardRemark, Enums.Amenities.cupBoard.getValue());
                }
            }
        });
        addRemarkWardRobe = findViewById(R.id.addRemarkWardRobe);
        addRemarkWardRobe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wardRobeRemark.equals("")) {
                    showDialogAddRemark(false, wardRobeRemark, Enums.Amenities.wardRobe.getValue());
                } else {
                    showDialogAddRemark(true, wardRobeRemark, Enums.Amenities.wardRobe.getValue());
                }
            }
        });
        // Shown only while the additional bed selector holds a real option. Its remark is saved
        // under "Additional Beds", the same key as the selected count text.
        addRemarkAdditionalBed = findViewById(R.id.addRemarkAdditionalBed);
        addRemarkAdditionalBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (additionalBedRemark.equals("")) {
                    showDialogAddRemark(false, additionalBedRemark, Enums.Amenities.additionalBed.getValue());
                } else {
                    showDialogAddRemark(true, additionalBedRemark, Enums.Amenities.additionalBed.getValue());
                }
            }
        });
        // Shown only while the bed selector holds a real option. Picking the placeholder through
        // getItemText hides it and clears bedRemark.
        addRemarkBed = findViewById(R.id.addRemarkBed);
        addRemarkBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bedRemark.equals("")) {
                    showDialogAddRemark(false, bedRemark, Enums.Amenities.bed.getValue());
                } else {
                    showDialogAddRemark(true, bedRemark, Enums.Amenities.bed.getValue());
                }
            }
        });
        addRemarkRadio = findViewById(R.id.addRemarkRadio);
        addRemarkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioRemark.equals("")) {
                    showDialogAddRemark(false, radioRemark, Enums.Amenities.radio.getValue());
                } else {
                    showDialogAddRemark(true, radioRemark, Enums.Amenities.radio.getValue());
                }
            }
        });
        addRemarkSurround = findViewById(R.id.addRemarkSurround);
        addRemarkSurround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surroundRemark.equals("")) {
                    showDialogAddRemark(false, surroundRemark, Enums.Amenities.surround.getValue());
                } else {
                    showDialogAddRemark(true, surroundRemark, Enums.Amenities.surround.getValue());
                }
            }
        });
        addRemarkGamingConsole = findViewById(R.id.addRemarkGamingConsole);
        addRemarkGamingConsole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gamingConsoleRemark.equals("")) {
                    showDialogAddRemark(false, gamingConsoleRemark, Enums.Amenities.gamingConsole.getValue());
                } else {
                    showDialogAddRemark(true, gamingConsoleRemark, Enums.Amenities.gamingConsole.getValue());
                }
            }
        });
        addRemarkBlueRay = findViewById(R.id.addRemarkBlueRay);
        addRemarkBlueRay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blueRayRemark.equals("")) {
                    showDialogAddRemark(false, blueRayRemark, Enums.Amenities.blueRay.getValue());
                } else {
                    showDialogAddRemark(true, blueRayRemark, Enums.Amenities.blueRay.getValue());
                }
            }
        });
        addRemarkDvd = findViewById(R.id.addRemarkDvd);
        addRemarkDvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dvdRemark.equals("")) {
                    showDialogAddRemark(false, dvdRemark, Enums.Amenities.dvd.getValue());
                } else {
                    showDialogAddRemark(true, dvdRemark, Enums.Amenities.dvd.getValue());
                }
            }
        });
        addRemarkTv = findViewById(R.id.addRemarkTv);
        addRemarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvRemark.equals("")) {
                    showDialogAddRemark(false, tvRemark, Enums.Amenities.tv.getValue());
                } else {
                    showDialogAddRemark(true, tvRemark, Enums.Amenities.tv.getValue());
                }
            }
        });
        addRemarkTerrace = findViewById(R.id.addRemarkTerrace);
        addRemarkTerrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (terraceRemark.equals("")) {
                    showDialogAddRemark(false, terraceRemark, Enums.Amenities.terrace.getValue());
                } else {
                    showDialogAddRemark(true, terraceRemark, Enums.Amenities.terrace.getValue());
                }
            }
        });
        addRemarkBalcony = findViewById(R.id.addRemarkBalcony);
        addRemarkBalcony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balconyRemark.equals("")) {
                    showDialogAddRemark(false, balconyRemark, Enums.Amenities.balcony.getValue());
                } else {
                    showDialogAddRemark(true, balconyRemark, Enums.Amenities.balcony.getValue());
                }
            }
        });
        addRemarkOutDoorSeating = findViewById(R.id.addRemarkOutDoorSeating);
        addRemarkOutDoorSeating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outdoorseatingRemark.equals("")) {
                    showDialogAddRemark(false, outdoorseatingRemark, Enums.Amenities.outdoorseating.getValue());
                } else {
                    showDialogAddRemark(true, outdoorseatingRemark, Enums.Amenities.outdoorseating.getValue());
                }
            }
        });
        addRemarkGarden = findViewById(R.id.addRemarkGarden);
        addRemarkGarden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gardenRemark.equals("")) {
                    showDialogAddRemark(false, gardenRemark, Enums.Amenities.garden.getValue());
                } else {
                    showDialogAddRemark(true, gardenRemark, Enums.Amenities.garden.getValue());
                }
            }
        });
        // Shown only while the view selector holds a real option. The remark is saved under "View"
        // next to the chosen view text in the outdoor group.
        addRemarkView = findViewById(R.id.addRemarkView);
        addRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewRemark.equals("")) {
                    showDialogAddRemark(false, viewRemark, Enums.Amenities.view.getValue());
                } else {
                    showDialogAddRemark(true, viewRemark, Enums.Amenities.view.getValue());
                }
            }
        });
        /* set all listeners */
        setSwitchListeners();
        // Wires the four selector rows. Together with the switch listeners above, this must be in
        // place before stored values are loaded.
        setClickListeners();
        // Needs tv_mob_code, bound above. Runs before the load so a stored dial code wins.
        defaultPhCountryCode(true);
        // A failure while loading is logged and stops the load at that point. Views filled before
        // it keep their values, while later groups and all remarks stay at their defaults. For
        // example, a model missing the "Sauna" item throws a NullPointerException in the Wellness
        // group, so Pool is loaded but Solarium, Whirlpool, every free group and every remark are
        // not.
        if (equipmentOfRoom != null) {
            try {
                setDeatialsInViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a remark editor for one amenity. isEditRemark only changes the heading and the button
     * label. remarkText prefills the input. mRemarkType selects which remark field the add button
     * writes to.
     */
    public void showDialogAddRemark(boolean isEditRemark, final String remarkText, final String mRemarkType) {
        final Dialog dialog = new Dialog(this, R.style.DilaogThemeSliding);
        dialog.setContentView(R.layout.dialog_add_remark);
        TextView tvHeading = dialog.findViewById(R.id.tvHeading);

        Button btn_add = dialog.findViewById(R.id.btn_add);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        final EditText edtDesc = dialog.findViewById(R.id.edtDesc);
        edtDesc.setText(remarkText);
        // Puts the cursor after the existing text. It is skipped for an empty remark, where
        // position 0 is already the end.
        if (remarkText.length() > 0) {
            edtDesc.setSelection(remarkText.length());
        }
        edtDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    edtDesc.setHint("");
                } else {
                    edtDesc.setHint(getString(R.string.aID1766));
                }
            }
        });

        // Edit mode uses strings aID1708 and aID1768 for the button and the heading. Add mode uses
        // aID1706 and aID1767.
        if (isEditRemark) {
            btn_add.setText(getResources().getString(R.string.aID1708));
            tvHeading.setText(getResources().getString(R.string.aID1768));
        } else {
            btn_add.setText(getResources().getString(R.string.aID1706));
            tvHeading.setText(getResources().getString(R.string.aID1767));
        }
        // Cancelling only closes the dialog, so the remark field keeps its previous value.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input keeps the dialog open and changes nothing, so a
                // remark cannot be emptied here. That happens only through its switch or selector.
                // Non-blank text is stored untrimmed, so "  late checkout " keeps its spaces.
                if (!(edtDesc.getText().toString().trim().equals(""))) {

                    // Compares mRemarkType with each Enums.Amenities value in turn and writes the
                    // first match. A type that matches none still closes the dialog without
                    // storing anything.
                    if (mRemarkType.equals(Enums.Amenities.cleningAtEndStay.getValue())) {
                        cleningAtEndStayRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.dailyCleaning.getValue())) {
                        dailyCleaningRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.towels.getValue())) {
                        towelsRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.towelLinen.getValue())) {
                        towelLinenRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.linen.getValue())) {
                        linenRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.parkingSpace.getValue())) {
                        parkingSpaceRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.wlan.getValue())) {
                        wlanRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.petsAllowed.getValue())) {
                        petsAllowedRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.dinner.getValue())) {
                        dinnerRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.lunch.getValue())) {
                        lunchRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.breakFast.getValue())) {
                        breakFastRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.whirlpool.getValue())) {
                        whirlpoolRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.sauna.getValue())) {
                        saunaRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.solarium.getValue())) {
                        solariumRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.pool.getValue())) {
                        poolRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.payTv.getValue())) {
                        payTvRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.fridge.getValue())) {
                        fridgeRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.stove.getValue())) {
                        stoveRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.oven.getValue())) {
                        ovenRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.microwave.getValue())) {
                        microwaveRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.dishWasher.getValue())) {
                        dishWasherRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.washingMachine.getValue())) {
                        washingMachineRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.tumbleDryer.getValue())) {
                        tumbleDryerRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.dishes.getValue())) {
                        dishesRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.extraToilette.getValue())) {
                        extraToiletteRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.hairDryer.getValue())) {
                        hairDryerRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.wc.getValue())) {
                        wcRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.shower.getValue())) {
                        showerRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.bathTub.getValue())) {
                        bathTubRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.smokingAllowed.getValue())) {
                        smokingAllowedRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.chimney.getValue())) {
                        chimneyRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.armChair.getValue())) {
                        armChairRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.sofaBed.getValue())) {
                        sofaBedRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.sofa.getValue())) {
                        sofaRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.cupBoard.getValue())) {
                        cupBoardRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.wardRobe.getValue())) {
                        wardRobeRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.additionalBed.getValue())) {
                        additionalBedRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.bed.getValue())) {
                        bedRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.radio.getValue())) {
                        radioRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.surround.getValue())) {
                        surroundRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.gamingConsole.getValue())) {
                        gamingConsoleRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.blueRay.getValue())) {
                        blueRayRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.dvd.getValue())) {
                        dvdRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.tv.getValue())) {
                        tvRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.terrace.getValue())) {
                        terraceRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.balcony.getValue())) {
                        balconyRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.outdoorseating.getValue())) {
                        outdoorseatingRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.garden.getValue())) {
                        gardenRemark = edtDesc.getText().toString();
                    } else if (mRemarkType.equals(Enums.Amenities.view.getValue())) {
                        viewRemark = edtDesc.getText().toString();
                    }

                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each selector row loads its option array and opens mCustomSpinner with a type string.
     * getItemText compares that string, ignoring case, to route the pick back to the right label.
     * The bed and additional bed rows share array aID1432, stove uses aID1430 and view uses
     * aID1431.
     */
    private void setClickListeners() {
        mlayout_stove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = getResources().getStringArray(R.array.aID1430);
                optionList = new ArrayList<>(Arrays.asList(options));
                mCustomSpinner.amenitiesSpinner("stove", optionList);
            }
        });
        mlayout_bed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = getResources().getStringArray(R.array.aID1432);
                optionList = new ArrayList<>(Arrays.asList(options));
                mCustomSpinner.amenitiesSpinner("bed", optionList);
            }
        });
        mlayout_additional_bed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = getResources().getStringArray(R.array.aID1432);
                optionList = new ArrayList<>(Arrays.asList(options));
                mCustomSpinner.amenitiesSpinner("additionalBed", optionList);
            }
        });
        mlayout_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] options = getResources().getStringArray(R.array.aID1431);
                optionList = new ArrayList<>(Arrays.asList(options));
                mCustomSpinner.amenitiesSpinner("view", optionList);
            }
        });
    }

    /**
     * Each listener keeps one flag and its remark link in step with the switch. On sets "true" and
     * shows the link. Off sets "false", hides the link and empties the remark, so switching off
     * and on again loses a remark already entered. Android calls these only when the checked state
     * actually changes, so setChecked with the current state leaves the flag and the link
     * untouched.
     */
    private void setSwitchListeners() {
        // Inverted compared with the other switches: on means the key is handed over on site, so
        // the handover address block is hidden, and off shows it. It has no remark link. Its
        // free-text note is edt_keyHandOverRemark, which is always saved.
        switch_key_handover_site.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    keyhandoverOnSite = "true";
                    layout_key_handover.setVisibility(View.GONE);
                } else {
                    keyhandoverOnSite = "false";
                    layout_key_handover.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cleaning at end of stay and daily cleaning are saved in the charged "Cleaning" group
        // under "Cleaning At End Of Stay" and "Daily Cleaning".
        switch_cleaning_end_of_stay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cleningAtEndStay = "true";
                    addRemarkCleaning.setVisibility(View.VISIBLE);
                } else {
                    cleningAtEndStay = "false";
                    cleningAtEndStayRemark = "";
                    addRemarkCleaning.setVisibility(View.GONE);
                }
            }
        });
        switch_daily_cleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dailyCleaning = "true";
                    addRemarkDailyCleaning.setVisibility(View.VISIBLE);
                } else {
                    dailyCleaning = "false";
                    dailyCleaningRemark = "";
                    addRemarkDailyCleaning.setVisibility(View.GONE);
                }
            }
        });
        // Towels, linen and the towel-and-linen switch make up the charged "Service packs" group,
        // saved as "Towels", "Linen" and "Towels And Linen".
        switch_towel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    towels = "true";
                    addRemarkTowel.setVisibility(View.VISIBLE);
                } else {
                    towels = "false";
                    towelsRemark = "";
                    addRemarkTowel.setVisibility(View.GONE);
                }
            }
        });
        switch_linen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linen = "true";
                    addRemarkLinen.setVisibility(View.VISIBLE);
                } else {
                    linen = "false";
                    linenRemark = "";
                    addRemarkLinen.setVisibility(View.GONE);
                }
            }
        });
        switch_towel_linen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkTowelLinen.setVisibility(View.VISIBLE);
                    towelLinen = "true";
                } else {
                    towelLinen = "false";
                    towelLinenRemark = "";
                    addRemarkTowelLinen.setVisibility(View.GONE);
                }
            }
        });

        // Parking space is the only item of the charged "Parking" group, saved as "Parking Space".
        switch_parking_space.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkParkingSpace.setVisibility(View.VISIBLE);
                    parkingSpace = "true";
                } else {
                    addRemarkParkingSpace.setVisibility(View.GONE);
                    parkingSpaceRemark = "";
                    parkingSpace = "false";
                }
            }
        });

        // WLAN is the only item of the charged "Internet" group, saved as "Wlan".
        switch_wlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkWlan.setVisibility(View.VISIBLE);
                    wlan = "true";
                } else {
                    wlanRemark = "";
                    addRemarkWlan.setVisibility(View.GONE);
                    wlan = "false";
                }
            }
        });
        // The pets switch is the only item of the charged "Pets" group, saved as "Pets Allowed".
        switch_pets_allowe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkPetsAllowed.setVisibility(View.VISIBLE);
                    petsAllowed = "true";
                } else {
                    addRemarkPetsAllowed.setVisibility(View.GONE);
                    petsAllowedRemark = "";
                    petsAllowed = "false";
                }
            }
        });
        // Breakfast, lunch and dinner form the charged "Catering" group.
        switch_breakfast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkBreakFast.setVisibility(View.VISIBLE);
                    breakFast = "true";
                } else {
                    breakFastRemark = "";
                    addRemarkBreakFast.setVisibility(View.GONE);
                    breakFast = "false";
                }
            }
        });
        switch_lunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkLunch.setVisibility(View.VISIBLE);
                    lunch = "true";
                } else {
                    addRemarkLunch.setVisibility(View.GONE);
                    lunchRemark = "";
                    lunch = "false";
                }
            }
        });
        switch_dinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkDinner.setVisibility(View.VISIBLE);
                    dinner = "true";
                } else {
                    addRemarkDinner.setVisibility(View.GONE);
                    dinnerRemark = "";
                    dinner = "false";
                }
            }
        });

        // Pool, solarium, sauna and whirlpool form the charged "Wellness" group.
        switch_pool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkPool.setVisibility(View.VISIBLE);
                    pool = "true";
                } else {
                    poolRemark = "";
                    addRemarkPool.setVisibility(View.GONE);
                    pool = "false";
                }
            }
        });
        switch_solarium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkSolarium.setVisibility(View.VISIBLE);
                    solarium = "true";
                } else {
                    solariumRemark = "";
                    addRemarkSolarium.setVisibility(View.GONE);
                    solarium = "false";
                }
            }
        });
        switch_sauna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkSauna.setVisibility(View.VISIBLE);
                    sauna = "true";
                } else {
                    saunaRemark = "";
                    addRemarkSauna.setVisibility(View.GONE);
                    sauna = "false";
                }
            }
        });
        switch_whirlpool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkWhirlpool.setVisibility(View.VISIBLE);
                    whirlpool = "true";
                } else {
                    whirlpoolRemark = "";
                    addRemarkWhirlpool.setVisibility(View.GONE);
                    whirlpool = "false";
                }
            }
        });

        // Pay TV is the only item of the charged "Extras" group, saved as "PayTv", not with the
        // free entertainment items.
        switch_pay_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkPayTv.setVisibility(View.VISIBLE);
                    payTv = "true";
                } else {
                    payTvRemark = "";
                    addRemarkPayTv.setVisibility(View.GONE);
                    payTv = "false";
                }
            }
        });

        // Fridge, oven, microwave, dishwasher, washing machine, tumble dryer and dishes go into
        // the free "Kitchen Equipment" group along with the stove selector text.
        switch_fridge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkFridge.setVisibility(View.VISIBLE);
                    fridge = "true";
                } else {
                    fridgeRemark = "";
                    addRemarkFridge.setVisibility(View.GONE);
                    fridge = "false";
                }
            }
        });
        switch_oven.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkOven.setVisibility(View.VISIBLE);
                    oven = "true";
                } else {
                    ovenRemark = "";
                    addRemarkOven.setVisibility(View.GONE);
                    oven = "false";
                }
            }
        });
        switch_microwave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkMicroWave.setVisibility(View.VISIBLE);
                    microwave = "true";
                } else {
                    microwaveRemark = "";
                    addRemarkMicroWave.setVisibility(View.GONE);
                    microwave = "false";
                }
            }
        });
        switch_dishwasher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkDishWasher.setVisibility(View.VISIBLE);
                    dishWasher = "true";
                } else {
                    dishWasherRemark = "";
                    addRemarkDishWasher.setVisibility(View.GONE);
                    dishWasher = "false";
                }
            }
        });
        switch_washingmachine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkWashingMachine.setVisibility(View.VISIBLE);
                    washingMachine = "true";
                } else {
                    washingMachineRemark = "";
                    addRemarkWashingMachine.setVisibility(View.GONE);
                    washingMachine = "false";
                }
            }
        });
        switch_tumble_dryer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkTumbleDryer.setVisibility(View.VISIBLE);
                    tumbleDryer = "true";
                } else {
                    tumbleDryerRemark = "";
                    addRemarkTumbleDryer.setVisibility(View.GONE);
                    tumbleDryer = "false";
                }
            }
        });
        switch_dishes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkDisher.setVisibility(View.VISIBLE);
                    dishes = "true";
                } else {
                    dishesRemark = "";
                    addRemarkDisher.setVisibility(View.GONE);
                    dishes = "false";
                }
            }
        });
        // Bathtub, shower, WC, hair dryer and extra toilet go into the free "Bathroom Equipment"
        // group.
        switch_bathtub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkNBathtub.setVisibility(View.VISIBLE);
                    bathTub = "true";
                } else {
                    bathTubRemark = "";
                    addRemarkNBathtub.setVisibility(View.GONE);
                    bathTub = "false";
                }
            }
        });
        switch_shower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkShower.setVisibility(View.VISIBLE);
                    shower = "true";
                } else {
                    showerRemark = "";
                    addRemarkShower.setVisibility(View.GONE);
                    shower = "false";
                }
            }
        });
        switch_wc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkWc.setVisibility(View.VISIBLE);
                    wc = "true";
                } else {
                    wcRemark = "";
                    addRemarkWc.setVisibility(View.GONE);
                    wc = "false";
                }
            }
        });
        switch_hair_dryer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkHairDryer.setVisibility(View.VISIBLE);
                    hairDryer = "true";
                } else {
                    hairDryerRemark = "";
                    addRemarkHairDryer.setVisibility(View.GONE);
                    hairDryer = "false";
                }
            }
        });
        switch_extra_toilette.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkExtratoilete.setVisibility(View.VISIBLE);
                    extraToilette = "true";
                } else {
                    extraToiletteRemark = "";
                    addRemarkExtratoilete.setVisibility(View.GONE);
                    extraToilette = "false";
                }
            }
        });
        // Wardrobe, cupboard, sofa, sofa bed, armchair, chimney and smoking go into the free
        // "Other Equipments" group, together with the bed and additional bed selector texts.
        switch_wardrobe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkWardRobe.setVisibility(View.VISIBLE);
                    wardRobe = "true";
                } else {
                    wardRobeRemark = "";
                    addRemarkWardRobe.setVisibility(View.GONE);
                    wardRobe = "false";
                }
            }
        });
        switch_cupboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkNCupboard.setVisibility(View.VISIBLE);
                    cupBoard = "true";
                } else {
                    cupBoardRemark = "";
                    addRemarkNCupboard.setVisibility(View.GONE);
                    cupBoard = "false";
                }
            }
        });
        switch_sofa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkSofa.setVisibility(View.VISIBLE);
                    sofa = "true";
                } else {
                    sofaRemark = "";
                    addRemarkSofa.setVisibility(View.GONE);
                    sofa = "false";
                }
            }
        });

        switch_sofa_bed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sofaBed = "true";
                    addRemarksofaBed.setVisibility(View.VISIBLE);

                } else {
                    sofaBedRemark = "";
                    addRemarksofaBed.setVisibility(View.GONE);
                    sofaBed = "false";
                }
            }
        });

        switch_armchair.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkArmChair.setVisibility(View.VISIBLE);
                    armChair = "true";
                } else {
                    armChairRemark = "";
                    addRemarkArmChair.setVisibility(View.GONE);
                    armChair = "false";
                }
            }
        });

        switch_chimney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkChimney.setVisibility(View.VISIBLE);
                    chimney = "true";
                } else {
                    chimneyRemark = "";
                    addRemarkChimney.setVisibility(View.GONE);
                    chimney = "false";
                }
            }
        });

        // Saved under "Smoking allowed?". setDeatialsInViews and the remark loader must use that
        // exact key, question mark included.
        switch_smoking_alllowed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkAmokingAllowed.setVisibility(View.VISIBLE);
                    smokingAllowed = "true";
                } else {
                    smokingAllowedRemark = "";
                    addRemarkAmokingAllowed.setVisibility(View.GONE);
                    smokingAllowed = "false";
                }
            }
        });

        // Terrace, balcony, outdoor seating and garden go into the free "Amenities of the Outdoor
        // Area" group, together with the view selector text.
        switch_terrace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkTerrace.setVisibility(View.VISIBLE);
                    terrace = "true";
                } else {
                    terraceRemark = "";
                    addRemarkTerrace.setVisibility(View.GONE);
                    terrace = "false";
                }
            }
        });
        switch_balcony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkBalcony.setVisibility(View.VISIBLE);
                    balcony = "true";
                } else {
                    balconyRemark = "";
                    addRemarkBalcony.setVisibility(View.GONE);
                    balcony = "false";
                }
            }
        });
        switch_outdoorseating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkOutDoorSeating.setVisibility(View.VISIBLE);
                    outdoorseating = "true";
                } else {
                    outdoorseatingRemark = "";
                    addRemarkOutDoorSeating.setVisibility(View.GONE);
                    outdoorseating = "false";
                }
            }
        });
        switch_garden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkGarden.setVisibility(View.VISIBLE);
                    garden = "true";
                } else {
                    gardenRemark = "";
                    addRemarkGarden.setVisibility(View.GONE);
                    garden = "false";
                }
            }
        });
        // TV, DVD, BlueRay, gaming console, surround and radio go into the free "Equipment &
        // Amenities for Entertainment" group.
        switch_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkTv.setVisibility(View.VISIBLE);
                    tv = "true";
                } else {
                    tvRemark = "";
                    addRemarkTv.setVisibility(View.GONE);
                    tv = "false";
                }
            }
        });
        switch_dvd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkDvd.setVisibility(View.VISIBLE);
                    dvd = "true";
                } else {
                    dvdRemark = "";
                    addRemarkDvd.setVisibility(View.GONE);
                    dvd = "false";
                }
            }
        });
        switch_blueRay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkBlueRay.setVisibility(View.VISIBLE);
                    blueRay = "true";
                } else {
                    blueRayRemark = "";
                    addRemarkBlueRay.setVisibility(View.GONE);
                    blueRay = "false";
                }
            }
        });
        switch_gaming_console.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkGamingConsole.setVisibility(View.VISIBLE);
                    gamingConsole = "true";
                } else {
                    gamingConsoleRemark = "";
                    addRemarkGamingConsole.setVisibility(View.GONE);
                    gamingConsole = "false";
                }
            }
        });
        switch_surround.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkSurround.setVisibility(View.VISIBLE);
                    surround = "true";
                } else {
                    addRemarkSurround.setVisibility(View.GONE);
                    surroundRemark = "";
                    surround = "false";
                }
            }
        });
        switch_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addRemarkRadio.setVisibility(View.VISIBLE);
                    radio = "true";
                } else {
                    radioRemark = "";
                    addRemarkRadio.setVisibility(View.GONE);
                    radio = "false";
                }
            }
        });
    }

    /**
     * With an incoming model, back saves and returns it exactly like Done. Without one, back
     * finishes with no result set, so the caller gets the default canceled result and no data.
     */
    @Override
    public void onBackPressed() {
        if (equipmentOfRoom != null) {
            saveAndReturnDetails();
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Binds the back, help and done controls. Done saves even when no model was passed in, because
     * saveAndReturnDetails builds a new model from the fields. Back saves only when a model was
     * passed in.
     */
    private void setToolbar() {
        mImgBackPress = findViewById(R.id.backPressLay);
        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHelpLay = findViewById(R.id.helpLay);
        mHelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells Help which screen it serves through the "roomEquip" screenType extra.
                Intent intent = new Intent(RoomEquipmentAmenities.this, Help.class);
                intent.putExtra("screenType","roomEquip");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mDoneLay = findViewById(R.id.doneLay);
        mDoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturnDetails();
            }
        });
    }

    /**
     * Copies the stored model into the switches, selectors and remark fields. ChargeEquipment
     * holds the Catering, Cleaning, Extras, Internet, Parking, Pets, Service packs and Wellness
     * groups. freeEquipment holds the outdoor, bathroom, entertainment, kitchen and other groups.
     * Group and item keys must match the ones saveAndReturnDetails writes, character for character,
     * including "Service packs" and "Smoking allowed?". Only setChecked(true) is ever called, so
     * this relies on every switch starting unchecked.
     */
    private void setDeatialsInViews() {
        HashMap<String, HashMap> chargeEquipmentMap = equipmentOfRoom.ChargeEquipment;
        HashMap<String, HashMap> freeEquipmentMap = equipmentOfRoom.freeEquipment;
        HashMap<String, String> map_remarks = equipmentOfRoom.Remarks;

        // On "true", setChecked fires the listener, which sets keyhandoverOnSite and hides the
        // address block, and the stored address is not loaded. Any other value loads the address.
        // setChecked(false) on the unchecked switch fires no listener, so the block keeps its
        // layout visibility and the flag keeps its default "false".
        if (equipmentOfRoom.KeyHandOnSite.equals("true")) {
            switch_key_handover_site.setChecked(true);
        } else {
            switch_key_handover_site.setChecked(false);

            // The phone is stored as "dialCode-number" and is split at the first "-" only. For
            // example, "+1-555-0100" restores "+1" and "555-0100", and "+1-" restores "+1" with
            // an empty number.
            if (!equipmentOfRoom.KeyHandoverPhone.equals("") &&
                    equipmentOfRoom.KeyHandoverPhone.contains("-")) {
                // A failure while splitting is logged and skips only the phone. The address fields
                // below still load.
                try {
                    String[] phoneParts = equipmentOfRoom.KeyHandoverPhone.split("-", 2);
                    tv_mob_code.setText(phoneParts[0]);
                    edt_keyHandOverPhone.setText(phoneParts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            edt_keyHandOverCity.setText(equipmentOfRoom.keyHandoverCity);
            edt_keyHandOverRemark.setText(equipmentOfRoom.keyHandoverRemark);
            edt_keyhandOverStreet.setText(equipmentOfRoom.keyHandOverStreet);
            edt_keyHandOverZip.setText(equipmentOfRoom.keyHandoverZip);
            edt_keyHandOverName.setText(equipmentOfRoom.keyHandOverName);
        }

        // Each item is read with get and a String cast. A missing group or item gives null, and
        // the equals call then throws, which initViews catches.
        HashMap<String, Object> map_catering = (HashMap<String, Object>) chargeEquipmentMap.get("Catering");
        if (((String) map_catering.get("BreakFast")).equals("true")) {
            switch_breakfast.setChecked(true);
        }
        if (((String) map_catering.get("Dinner")).equals("true")) {
            switch_dinner.setChecked(true);
        }
        if (((String) map_catering.get("Lunch")).equals("true")) {
            switch_lunch.setChecked(true);
        }
        // Empties the incoming model's inner map once it has been read. saveAndReturnDetails
        // builds new maps from the fields and never reads these.
        map_catering.clear();

        HashMap<String, Object> map_cleaning = (HashMap<String, Object>) chargeEquipmentMap.get("Cleaning");
        if (((String) map_cleaning.get("Cleaning At End Of Stay")).equals("true")) {
            switch_cleaning_end_of_stay.setChecked(true);
        }

        if (((String) map_cleaning.get("Daily Cleaning")).equals("true")) {
            switch_daily_cleaning.setChecked(true);
        }
        map_cleaning.clear();

        HashMap<String, Object> map_extras = (HashMap<String, Object>) chargeEquipmentMap.get("Extras");
        if (((String) map_extras.get("PayTv")).equals("true")) {
            switch_pay_tv.setChecked(true);
        }
        map_extras.clear();

        HashMap<String, Object> map_internet = (HashMap<String, Object>) chargeEquipmentMap.get("Internet");
        if (((String) map_internet.get("Wlan")).equals("true")) {
            switch_wlan.setChecked(true);
        }
        map_internet.clear();

        HashMap<String, Object> map_parking = (HashMap<String, Object>) chargeEquipmentMap.get("Parking");
        if (((String) map_parking.get("Parking Space")).equals("true")) {
            switch_parking_space.setChecked(true);
        }
        map_parking.clear();

        HashMap<String, Object> map_pets = (HashMap<String, Object>) chargeEquipmentMap.get("Pets");
        if (((String) map_pets.get("Pets Allowed")).equals("true")) {
            switch_pets_allowe.setChecked(true);
        }
        map_pets.clear();

        HashMap<String, Object> map_service = (HashMap<String, Object>) chargeEquipmentMap.get("Service packs");
        if (((String) map_service.get("Linen")).equals("true")) {
            switch_linen.setChecked(true);
        }

        if (((String) map_service.get("Towels")).equals("true")) {
            switch_towel.setChecked(true);
        }

        if (((String) map_service.get("Towels And Linen")).equals("true")) {
            switch_towel_linen.setChecked(true);
        }

        map_service.clear();

        HashMap<String, Object> map_wellness = (HashMap<String, Object>) chargeEquipmentMap.get("Wellness");
        if (((String) map_wellness.get("Pool")).equals("true")) {
            switch_pool.setChecked(true);
        }

        if (((String) map_wellness.get("Sauna")).equals("true")) {
            switch_sauna.setChecked(true);
        }

        if (((String) map_wellness.get("Solarium")).equals("true")) {
            switch_solarium.setChecked(true);
        }

        if (((String) map_wellness.get("Whirlpool")).equals("true")) {
            switch_whirlpool.setChecked(true);
        }
        map_wellness.clear();

        HashMap<String, Object> outdoor_amenities = (HashMap<String, Object>) freeEquipmentMap.get("Amenities of the Outdoor Area");
        if (((String) outdoor_amenities.get("Balcony")).equals("true")) {
            switch_balcony.setChecked(true);
        }

        // Checked with containsKey first, so a stored model without "Outdoor seating" still loads
        // and leaves that switch off. Every other missing item key throws instead.
        if (outdoor_amenities.containsKey("Outdoor seating")) {
            if (((String) outdoor_amenities.get("Outdoor seating")).equals("true")) {
                switch_outdoorseating.setChecked(true);
            }
        }

        if (((String) outdoor_amenities.get("Garden")).equals("true")) {
            switch_garden.setChecked(true);
        }

        if (((String) outdoor_amenities.get("Terrace")).equals("true")) {
            switch_terrace.setChecked(true);
        }
        // An empty View shows placeholder aID837, hides the remark link and clears viewRemark. Any
        // other value becomes the label text and reveals the link. The view field itself is not
        // set here, because saveAndReturnDetails reads it back from the label.
        if (((String) outdoor_amenities.get("View")).equals("")) {
            tv_view.setText(getString(R.string.aID837));
            addRemarkView.setVisibility(View.GONE);
            viewRemark="";
        } else {
            tv_view.setText(((String) outdoor_amenities.get("View")));
            addRemarkView.setVisibility(View.VISIBLE);
        }
        outdoor_amenities.clear();

        HashMap<String, Object> map_bath = (HashMap<String, Object>) freeEquipmentMap.get("Bathroom Equipment");
        if (((String) map_bath.get("Bathtub")).equals("true")) {
            switch_bathtub.setChecked(true);
        }

        if (((String) map_bath.get("Extra Toilette")).equals("true")) {
            switch_extra_toilette.setChecked(true);
        }

        if (((String) map_bath.get("Hair Dryer")).equals("true")) {
            switch_hair_dryer.setChecked(true);
        }

        if (((String) map_bath.get("Shower")).equals("true")) {
            switch_shower.setChecked(true);
        }

        if (((String) map_bath.get("WC")).equals("true")) {
            switch_wc.setChecked(true);
        }

        map_bath.clear();

        // The group key contains "&" and must match the key written on save character for
        // character.
        HashMap<String, Object> map_enterain = (HashMap<String, Object>) freeEquipmentMap.get("Equipment & Amenities for Entertainment");
        if (((String) map_enterain.get("BlueRay")).equals("true")) {
            switch_blueRay.setChecked(true);
        }
        if (((String) map_enterain.get("DVD")).equals("true")) {
            switch_dvd.setChecked(true);
        }
        if (((String) map_enterain.get("Gaming Console")).equals("true")) {
            switch_gaming_console.setChecked(true);
        }
        if (((String) map_enterain.get("Radio")).equals("true")) {
            switch_radio.setChecked(true);
        }
        if (((String) map_enterain.get("Surround")).equals("true")) {
            switch_surround.setChecked(true);
        }
        if (((String) map_enterain.get("TV")).equals("true")) {
            switch_tv.setChecked(true);
        }

        map_enterain.clear();

        HashMap<String, Object> map_kitchen = (HashMap<String, Object>) freeEquipmentMap.get("Kitchen Equipment");
        if (((String) map_kitchen.get("Dishes")).equals("true")) {
            switch_dishes.setChecked(true);
        }

        if (((String) map_kitchen.get("Dishwasher")).equals("true")) {
            switch_dishwasher.setChecked(true);
        }

        if (((String) map_kitchen.get("Fridge")).equals("true")) {
            switch_fridge.setChecked(true);
        }

        if (((String) map_kitchen.get("Microwave")).equals("true")) {
            switch_microwave.setChecked(true);
        }

        if (((String) map_kitchen.get("Oven")).equals("true")) {
            switch_oven.setChecked(true);
        }
        // Same rule as the view: an empty Stove shows the placeholder and hides its link, and any
        // other text is shown as the selected stove option.
        if (((String) map_kitchen.get("Stove")).equals("")) {
            mtv_stove.setText(getString(R.string.aID837));
            stoveRemark = "";
            addRemarkStove.setVisibility(View.GONE);
        } else {
            addRemarkStove.setVisibility(View.VISIBLE);
            mtv_stove.setText(((String) map_kitchen.get("Stove")));
        }

        if (((String) map_kitchen.get("Tumble Dryer")).equals("true")) {
            switch_tumble_dryer.setChecked(true);
        }

        if (((String) map_kitchen.get("Washing Machine")).equals("true")) {
            switch_washingmachine.setChecked(true);
        }
        map_kitchen.clear();

        HashMap<String, Object> map_other = (HashMap<String, Object>) freeEquipmentMap.get("Other Equipments");
        // An empty "Additional Beds" shows the placeholder and clears its remark. Any other text
        // is shown as the chosen option and reveals the remark link.
        if (((String) map_other.get("Additional Beds")).equals("")) {
            mtv_additional_bed.setText(getString(R.string.aID837));
            additionalBedRemark = "";
            addRemarkAdditionalBed.setVisibility(View.GONE);
        } else {
            addRemarkAdditionalBed.setVisibility(View.VISIBLE);
            mtv_additional_bed.setText(((String) map_other.get("Additional Beds")));
        }

        if (((String) map_other.get("Armchair")).equals("true")) {
            switch_armchair.setChecked(true);
        }
        // An empty "Bed" shows the placeholder, hides the link and clears bedRemark. Any other
        // text becomes the bed label.
        if (((String) map_other.get("Bed")).equals("")) {
            addRemarkBed.setVisibility(View.GONE);
            bedRemark = "";
            mtv_bed.setText(getString(R.string.aID837));
        } else {
            addRemarkBed.setVisibility(View.VISIBLE);
            mtv_bed.setText(((String) map_other.get("Bed")));
        }

        if (((String) map_other.get("Chimney")).equals("true")) {
            switch_chimney.setChecked(true);
        }

        if (((String) map_other.get("Cupboard")).equals("true")) {
            switch_cupboard.setChecked(true);
        }

        if (((String) map_other.get("Smoking allowed?")).equals("true")) {
            switch_smoking_alllowed.setChecked(true);
        }
        if (((String) map_other.get("Sofa")).equals("true")) {
            switch_sofa.setChecked(true);
        }

        if (((String) map_other.get("Sofa Bed")).equals("true")) {
            switch_sofa_bed.setChecked(true);
        }

        if (((String) map_other.get("Wardrobe")).equals("true")) {
            switch_wardrobe.setChecked(true);
        }

        // Remarks are looked up by Enums.AmenitiesGet values, while saveAndReturnDetails writes
        // literal keys such as "Towels And Linen". Each value has to equal the literal key of the
        // same amenity, or that remark is skipped on load. A key absent from the map leaves the
        // field at its current value, which is "" on a first load.
        if (map_remarks != null && map_remarks.size() > 0) {
            // Reached only when Remarks is non-null and non-empty. Otherwise every remark field
            // keeps its current value, "" on a first load except where a selector branch above
            // already reset it.
            if (map_remarks.containsKey(Enums.AmenitiesGet.BreakFast.getValue())) {
                breakFastRemark = map_remarks.get(Enums.AmenitiesGet.BreakFast.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Dinner.getValue())) {
                dinnerRemark = map_remarks.get(Enums.AmenitiesGet.Dinner.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Lunch.getValue())) {
                lunchRemark = map_remarks.get(Enums.AmenitiesGet.Lunch.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Cleaning_At_End_Of_Stay.getValue())) {
                cleningAtEndStayRemark = map_remarks.get(Enums.AmenitiesGet.Cleaning_At_End_Of_Stay.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Daily_Cleaning.getValue())) {
                dailyCleaningRemark = map_remarks.get(Enums.AmenitiesGet.Daily_Cleaning.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.PayTv.getValue())) {
                payTvRemark = map_remarks.get(Enums.AmenitiesGet.PayTv.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Wlan.getValue())) {
                wlanRemark = map_remarks.get(Enums.AmenitiesGet.Wlan.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Parking_Space.getValue())) {
                parkingSpaceRemark = map_remarks.get(Enums.AmenitiesGet.Parking_Space.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Pets_Allowed.getValue())) {
                petsAllowedRemark = map_remarks.get(Enums.AmenitiesGet.Pets_Allowed.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Linen.getValue())) {
                linenRemark = map_remarks.get(Enums.AmenitiesGet.Linen.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Towels.getValue())) {
                towelsRemark = map_remarks.get(Enums.AmenitiesGet.Towels.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Towels_And_Linen.getValue())) {
                towelLinenRemark = map_remarks.get(Enums.AmenitiesGet.Towels_And_Linen.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Pool.getValue())) {
                poolRemark = map_remarks.get(Enums.AmenitiesGet.Pool.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Sauna.getValue())) {
                saunaRemark = map_remarks.get(Enums.AmenitiesGet.Sauna.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Solarium.getValue())) {
                solariumRemark = map_remarks.get(Enums.AmenitiesGet.Solarium.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Whirlpool.getValue())) {
                whirlpoolRemark = map_remarks.get(Enums.AmenitiesGet.Whirlpool.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Balcony.getValue())) {
                balconyRemark = map_remarks.get(Enums.AmenitiesGet.Balcony.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Outdoor_seating.getValue())) {
                outdoorseatingRemark = map_remarks.get(Enums.AmenitiesGet.Outdoor_seating.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Garden.getValue())) {
                gardenRemark = map_remarks.get(Enums.AmenitiesGet.Garden.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Terrace.getValue())) {
                terraceRemark = map_remarks.get(Enums.AmenitiesGet.Terrace.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.View.getValue())) {
                viewRemark = map_remarks.get(Enums.AmenitiesGet.View.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Bathtub.getValue())) {
                bathTubRemark = map_remarks.get(Enums.AmenitiesGet.Bathtub.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Extra_Toilette.getValue())) {
                extraToiletteRemark = map_remarks.get(Enums.AmenitiesGet.Extra_Toilette.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Hair_Dryer.getValue())) {
                hairDryerRemark = map_remarks.get(Enums.AmenitiesGet.Hair_Dryer.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Shower.getValue())) {
                showerRemark = map_remarks.get(Enums.AmenitiesGet.Shower.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.WC.getValue())) {
                wcRemark = map_remarks.get(Enums.AmenitiesGet.WC.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.BlueRay.getValue())) {
                blueRayRemark = map_remarks.get(Enums.AmenitiesGet.BlueRay.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.DVD.getValue())) {
                dvdRemark = map_remarks.get(Enums.AmenitiesGet.DVD.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Gaming_Console.getValue())) {
                gamingConsoleRemark = map_remarks.get(Enums.AmenitiesGet.Gaming_Console.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Radio.getValue())) {
                radioRemark = map_remarks.get(Enums.AmenitiesGet.Radio.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Surround.getValue())) {
                surroundRemark = map_remarks.get(Enums.AmenitiesGet.Surround.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.TV.getValue())) {
                tvRemark = map_remarks.get(Enums.AmenitiesGet.TV.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Dishes.getValue())) {
                dishesRemark = map_remarks.get(Enums.AmenitiesGet.Dishes.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Dishwasher.getValue())) {
                dishWasherRemark = map_remarks.get(Enums.AmenitiesGet.Dishwasher.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Fridge.getValue())) {
                fridgeRemark = map_remarks.get(Enums.AmenitiesGet.Fridge.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Microwave.getValue())) {
                microwaveRemark = map_remarks.get(Enums.AmenitiesGet.Microwave.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Oven.getValue())) {
                ovenRemark = map_remarks.get(Enums.AmenitiesGet.Oven.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Stove.getValue())) {
                stoveRemark = map_remarks.get(Enums.AmenitiesGet.Stove.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Tumble_Dryer.getValue())) {
                tumbleDryerRemark = map_remarks.get(Enums.AmenitiesGet.Tumble_Dryer.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Washing_Machine.getValue())) {
                washingMachineRemark = map_remarks.get(Enums.AmenitiesGet.Washing_Machine.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Additional_Beds.getValue())) {
                additionalBedRemark = map_remarks.get(Enums.AmenitiesGet.Additional_Beds.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Armchair.getValue())) {
                armChairRemark = map_remarks.get(Enums.AmenitiesGet.Armchair.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Bed.getValue())) {
                bedRemark = map_remarks.get(Enums.AmenitiesGet.Bed.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Chimney.getValue())) {
                chimneyRemark = map_remarks.get(Enums.AmenitiesGet.Chimney.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Cupboard.getValue())) {
                cupBoardRemark = map_remarks.get(Enums.AmenitiesGet.Cupboard.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Sofa.getValue())) {
                sofaRemark = map_remarks.get(Enums.AmenitiesGet.Sofa.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Sofa_Bed.getValue())) {
                sofaBedRemark = map_remarks.get(Enums.AmenitiesGet.Sofa_Bed.getValue());
            }

            if (map_remarks.containsKey(Enums.AmenitiesGet.Wardrobe.getValue())) {
                wardRobeRemark = map_remarks.get(Enums.AmenitiesGet.Wardrobe.getValue());
            }
            if (map_remarks.containsKey(Enums.AmenitiesGet.Smoking_allowed.getValue())) {
                smokingAllowedRemark = map_remarks.get(Enums.AmenitiesGet.Smoking_allowed.getValue());
            }
        }
    }

    /**
     * Builds a fresh EquipmentOfRoom from the fields and views, returns it with result code 100
     * under "modalRoomEquipments", and finishes. Flags come from the listener-maintained fields,
     * not from reading the switches, so a switch whose listener never fired saves its initial
     * "false".
     */
    private void saveAndReturnDetails() {

        // A label equal to placeholder aID837, ignoring case, is not copied, so its field keeps ""
        // and "" is saved. setDeatialsInViews turns "" back into the placeholder on the next load.
        // Any other label text, for example a chosen bed option, is saved as the value.
        if (!mtv_bed.getText().toString().equalsIgnoreCase(getString(R.string.aID837))) {
            bed = mtv_bed.getText().toString();
        }
        if (!mtv_additional_bed.getText().toString().equalsIgnoreCase(getString(R.string.aID837))) {
            additionalBed = mtv_additional_bed.getText().toString();
        }
        if (!mtv_stove.getText().toString().equalsIgnoreCase(getString(R.string.aID837))) {
            stove = mtv_stove.getText().toString();
        }
        if (!tv_view.getText().toString().equalsIgnoreCase(getString(R.string.aID837))) {
            view = tv_view.getText().toString();
        }
        // Replaces the incoming model rather than updating it. Any EquipmentOfRoom field not
        // assigned below keeps whatever a new instance starts with.
        equipmentOfRoom = new EquipmentOfRoom();
        HashMap<String, HashMap> eqiupment_map = new HashMap<>();
        // One flat remark map for all groups, keyed by the same item names as the group maps.
        // Every amenity gets an entry, "" when it has no remark.
        HashMap<String, String> amenities_remarks = new HashMap<>();

        // Charged groups come first. Each item is written as its flag string under a fixed key,
        // and its remark goes into amenities_remarks under the same key.
        HashMap<String, Object> catering_map = new HashMap<>();
        catering_map.put("BreakFast", breakFast);
        amenities_remarks.put("BreakFast", breakFastRemark);

        catering_map.put("Dinner", dinner);
        amenities_remarks.put("Dinner", dinnerRemark);

        catering_map.put("Lunch", lunch);
        amenities_remarks.put("Lunch", lunchRemark);
        eqiupment_map.put("Catering", catering_map);

        HashMap<String, Object> cleaning_map = new HashMap<>();
        cleaning_map.put("Cleaning At End Of Stay", cleningAtEndStay);
        amenities_remarks.put("Cleaning At End Of Stay", cleningAtEndStayRemark);

        cleaning_map.put("Daily Cleaning", dailyCleaning);
        amenities_remarks.put("Daily Cleaning", dailyCleaningRemark);
        eqiupment_map.put("Cleaning", cleaning_map);

        HashMap<String, Object> extra_map = new HashMap<>();
        extra_map.put("PayTv", payTv);
        amenities_remarks.put("PayTv", payTvRemark);
        eqiupment_map.put("Extras", extra_map);

        HashMap<String, Object> internet_map = new HashMap<>();
        internet_map.put("Wlan", wlan);
        amenities_remarks.put("Wlan", wlanRemark);
        eqiupment_map.put("Internet", internet_map);

        HashMap<String, Object> parking_map = new HashMap<>();
        parking_map.put("Parking Space", parkingSpace);
        amenities_remarks.put("Parking Space", parkingSpaceRemark);
        eqiupment_map.put("Parking", parking_map);

        HashMap<String, Object> pets_map = new HashMap<>();
        pets_map.put("Pets Allowed", petsAllowed);
        amenities_remarks.put("Pets Allowed", petsAllowedRemark);
        eqiupment_map.put("Pets", pets_map);

        HashMap<String, Object> servicePack_map = new HashMap<>();
        servicePack_map.put("Linen", linen);
        amenities_remarks.put("Linen", linenRemark);

        servicePack_map.put("Towels", towels);
        amenities_remarks.put("Towels", towelsRemark);

        servicePack_map.put("Towels And Linen", towelLinen);
        amenities_remarks.put("Towels And Linen", towelLinenRemark);

        eqiupment_map.put("Service packs", servicePack_map);

        HashMap<String, Object> wellness_map = new HashMap<>();
        wellness_map.put("Pool", pool);
        amenities_remarks.put("Pool", poolRemark);
        wellness_map.put("Sauna", sauna);
        amenities_remarks.put("Sauna", saunaRemark);
        wellness_map.put("Solarium", solarium);
        amenities_remarks.put("Solarium", solariumRemark);
        wellness_map.put("Whirlpool", whirlpool);
        amenities_remarks.put("Whirlpool", whirlpoolRemark);
        eqiupment_map.put("Wellness", wellness_map);
        // ChargeEquipment receives eight groups: Catering, Cleaning, Extras, Internet, Parking,
        // Pets, Service packs and Wellness.
        equipmentOfRoom.ChargeEquipment = eqiupment_map;

        // Free groups follow: outdoor area, bathroom, entertainment, kitchen and other equipment,
        // five in all.
        HashMap<String, HashMap> free_eqmnt_map = new HashMap<>();
        HashMap<String, Object> outdoor_amenities_map = new HashMap<>();
        outdoor_amenities_map.put("Balcony", balcony);
        amenities_remarks.put("Balcony", balconyRemark);
        outdoor_amenities_map.put("Outdoor seating", outdoorseating);
        amenities_remarks.put("Outdoor seating", outdoorseatingRemark);

        outdoor_amenities_map.put("Garden", garden);
        amenities_remarks.put("Garden", gardenRemark);
        outdoor_amenities_map.put("Terrace", terrace);
        amenities_remarks.put("Terrace", terraceRemark);
        // View holds the selector text rather than "true"/"false", and "" when nothing was chosen.
        outdoor_amenities_map.put("View", view);
        amenities_remarks.put("View", viewRemark);

        free_eqmnt_map.put("Amenities of the Outdoor Area", outdoor_amenities_map);

        HashMap<String, Object> bthrm_eqmnt_map = new HashMap<>();
        bthrm_eqmnt_map.put("Bathtub", bathTub);
        amenities_remarks.put("Bathtub", bathTubRemark);
        bthrm_eqmnt_map.put("Extra Toilette", extraToilette);
        amenities_remarks.put("Extra Toilette", extraToiletteRemark);
        bthrm_eqmnt_map.put("Hair Dryer", hairDryer);
        amenities_remarks.put("Hair Dryer", hairDryerRemark);
        bthrm_eqmnt_map.put("Shower", shower);
        amenities_remarks.put("Shower", showerRemark);
        bthrm_eqmnt_map.put("WC", wc);
        amenities_remarks.put("WC", wcRemark);
        free_eqmnt_map.put("Bathroom Equipment", bthrm_eqmnt_map);

        HashMap<String, Object> enterain_eqmnt_map = new HashMap<>();
        enterain_eqmnt_map.put("BlueRay", blueRay);
        amenities_remarks.put("BlueRay", blueRayRemark);

        enterain_eqmnt_map.put("DVD", dvd);
        amenities_remarks.put("DVD", dvdRemark);

        enterain_eqmnt_map.put("Gaming Console", gamingConsole);
        amenities_remarks.put("Gaming Console", gamingConsoleRemark);

        enterain_eqmnt_map.put("Radio", radio);
        amenities_remarks.put("Radio", radioRemark);

        enterain_eqmnt_map.put("Surround", surround);
        amenities_remarks.put("Surround", surroundRemark);

        enterain_eqmnt_map.put("TV", tv);
        amenities_remarks.put("TV", tvRemark);

        free_eqmnt_map.put("Equipment & Amenities for Entertainment", enterain_eqmnt_map);

        HashMap<String, Object> kitchen_eqmnt_map = new HashMap<>();
        kitchen_eqmnt_map.put("Dishes", dishes);
        amenities_remarks.put("Dishes", dishesRemark);
        kitchen_eqmnt_map.put("Dishwasher", dishWasher);
        amenities_remarks.put("Dishwasher", dishWasherRemark);
        kitchen_eqmnt_map.put("Fridge", fridge);
        amenities_remarks.put("Fridge", fridgeRemark);
        kitchen_eqmnt_map.put("Microwave", microwave);
        amenities_remarks.put("Microwave", microwaveRemark);
        kitchen_eqmnt_map.put("Oven", oven);
        amenities_remarks.put("Oven", ovenRemark);
        // Stove holds the chosen stove option text, or "" for the placeholder, not a flag.
        kitchen_eqmnt_map.put("Stove", stove);
        amenities_remarks.put("Stove", stoveRemark);
        kitchen_eqmnt_map.put("Tumble Dryer", tumbleDryer);
        amenities_remarks.put("Tumble Dryer", tumbleDryerRemark);
        kitchen_eqmnt_map.put("Washing Machine", washingMachine);
        amenities_remarks.put("Washing Machine", washingMachineRemark);
        free_eqmnt_map.put("Kitchen Equipment", kitchen_eqmnt_map);

        HashMap<String, Object> other_eqmnt_map = new HashMap<>();
        // Additional Beds and Bed hold the chosen option texts, or "" for the placeholder.
        other_eqmnt_map.put("Additional Beds", additionalBed);
        amenities_remarks.put("Additional Beds", additionalBedRemark);

        other_eqmnt_map.put("Armchair", armChair);
        amenities_remarks.put("Armchair", armChairRemark);
        other_eqmnt_map.put("Bed", bed);
        amenities_remarks.put("Bed", bedRemark);
        other_eqmnt_map.put("Chimney", chimney);
        amenities_remarks.put("Chimney", chimneyRemark);
        other_eqmnt_map.put("Cupboard", cupBoard);
        amenities_remarks.put("Cupboard", cupBoardRemark);

        other_eqmnt_map.put("Smoking allowed?", smokingAllowed);
        amenities_remarks.put("Smoking allowed?", smokingAllowedRemark);

        other_eqmnt_map.put("Sofa", sofa);
        amenities_remarks.put("Sofa", sofaRemark);
        other_eqmnt_map.put("Sofa Bed", sofaBed);
        amenities_remarks.put("Sofa Bed", sofaBedRemark);
        other_eqmnt_map.put("Wardrobe", wardRobe);
        amenities_remarks.put("Wardrobe", wardRobeRemark);
        free_eqmnt_map.put("Other Equipments", other_eqmnt_map);

        equipmentOfRoom.freeEquipment = free_eqmnt_map;
        equipmentOfRoom.Remarks = amenities_remarks;
        // Comes from the switch listener. It stays "false" unless the switch was turned on during
        // this session or loaded as on.
        equipmentOfRoom.KeyHandOnSite = keyhandoverOnSite;
        // Stored only when a number was typed, as dial code + "-" + number. For example, "+49" and
        // "301234" become "+49-301234", which setDeatialsInViews splits back at the first "-".
        // With an empty number, KeyHandoverPhone keeps its new-instance value and the dial code is
        // not saved.
        if (!edt_keyHandOverPhone.getText().toString().equals("")) {
            equipmentOfRoom.KeyHandoverPhone = tv_mob_code.getText().toString() + "-" + edt_keyHandOverPhone.getText().toString();
        }
        // The address fields are saved as typed, even while the key is handed over on site and the
        // block is hidden.
        equipmentOfRoom.keyHandOverName = edt_keyHandOverName.getText().toString();
        equipmentOfRoom.keyHandOverStreet = edt_keyhandOverStreet.getText().toString();
        equipmentOfRoom.keyHandoverCity = edt_keyHandOverCity.getText().toString();
        equipmentOfRoom.keyHandoverZip = edt_keyHandOverZip.getText().toString();
        equipmentOfRoom.keyHandoverRemark = edt_keyHandOverRemark.getText().toString();


        Intent intent = new Intent();
        intent.putExtra("modalRoomEquipments", equipmentOfRoom);
        // Uses result code 100 rather than RESULT_OK, so the caller has to test for 100 to read
        // the model.
        setResult(100, intent);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Points all sixteen section headers at onClick. It also opens the dial code picker from the
     * code label with the type "phoneCode", the string getItemPhoneText checks for.
     */
    private void setListeners() {
        mHandoverKeyLayout.setOnClickListener(this);
        mPremiumLayout.setOnClickListener(this);
        mStandardLayout.setOnClickListener(this);
        mCleaningLayout.setOnClickListener(this);
        mServiceLayout.setOnClickListener(this);
        mParkingLayouts.setOnClickListener(this);
        mInternetLayouts.setOnClickListener(this);
        mPetLayouts.setOnClickListener(this);
        mCateringLayouts.setOnClickListener(this);
        mWellnessLayout.setOnClickListener(this);
        mExtrasLayout.setOnClickListener(this);
        mKitchenLayout.setOnClickListener(this);
        mBathroomLayout.setOnClickListener(this);
        mOtherEquipLayout.setOnClickListener(this);
        mEntertainmentLayout.setOnClickListener(this);
        mOutdoorLayout.setOnClickListener(this);
        tv_mob_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomDialogSpinner.getCustomerSpinnerAmenities("phoneCode");
            }
        });

    }

    /**
     * Looks up the dial code for the user's country in array aID1562, splitting each entry at ","
     * into a dial code first and a country part second. The trimmed country part must equal the
     * trimmed country code exactly, case included. The first match wins and the loop stops. No
     * match leaves tv_mob_code unchanged, and an entry without a comma makes entryParts[1] throw.
     */
    private void defaultPhCountryCode(boolean isDefaultNeeded) {
        mCountryCode = Utils.getUserCountry(this);
        mCountries = getResources().getStringArray(R.array.aID1562);
        for (String s : mCountries) {
            String[] entryParts = s.split(",");
            if (entryParts[1].trim().equals(mCountryCode.trim())) {
                String ph_code = entryParts[0];
                // With false the lookup still runs and sets mCountryCode, but the label is left
                // alone. The only call in this class passes true.
                if (isDefaultNeeded) {
                    tv_mob_code.setText(ph_code);
                }
                break;
            }
        }
    }

    /**
     * Toggles the section whose header was tapped. Before expanding, it picks a view inside that
     * section and schedules a scroll to it. Collapsing does not scroll, and the key handover
     * section expands without any scroll.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bathroomLayout:
                if (expandable_layout_bathroom.isExpanded()) {
                    expandable_layout_bathroom.collapse();
                } else {
                    viewLay = findViewById(R.id.wcLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_bathroom.expand();
                }
                break;
            case R.id.cateringLayouts:
                if (expandable_layout_catering.isExpanded()) {
                    expandable_layout_catering.collapse();
                } else {
                    viewLay = findViewById(R.id.dinnerLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_catering.expand();
                }
                break;
            case R.id.cleaningLayout:
                if (expandable_layout_cleaning.isExpanded()) {
                    expandable_layout_cleaning.collapse();
                } else {
                    viewLay = findViewById(R.id.laydailycleaning);
                    requestFocusOnView(viewLay);
                    expandable_layout_cleaning.expand();
                }
                break;
            case R.id.entertainmentLayout:
                if (expandable_layout_entertainment.isExpanded()) {
                    expandable_layout_entertainment.collapse();
                } else {
                    viewLay = findViewById(R.id.surroundLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_entertainment.expand();
                }
                break;
            case R.id.extrasLayout:
                if (expandable_layout_extras.isExpanded()) {
                    expandable_layout_extras.collapse();
                } else {
                    viewLay = findViewById(R.id.payTvLayout);
                    requestFocusOnView(viewLay);
                    expandable_layout_extras.expand();
                }
                break;
            case R.id.handoverKeyLayout:
                if (expandable_layout.isExpanded()) {
                    expandable_layout.collapse();
                } else {
                    expandable_layout.expand();
                }
                break;
            case R.id.internetLayouts:
                if (expandable_layout_internet.isExpanded()) {
                    expandable_layout_internet.collapse();
                } else {
                    viewLay = findViewById(R.id.internetLanLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_internet.expand();
                }
                break;
            case R.id.kitchenLayout:
                if (expandable_layout_kitchen.isExpanded()) {
                    expandable_layout_kitchen.collapse();
                } else {
                    viewLay = findViewById(R.id.washingMacLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_kitchen.expand();
                }
                break;
            case R.id.otherEquipLayout:
                if (expandable_layout_other.isExpanded()) {
                    expandable_layout_other.collapse();
                } else {
                    viewLay = findViewById(R.id.sofaBedLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_other.expand();
                }
                break;
            case R.id.outdoorLayout:
                if (expandable_layout_outdoor.isExpanded()) {
                    expandable_layout_outdoor.collapse();
                } else {
                    viewLay = findViewById(R.id.viewLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_outdoor.expand();
                }
                break;
            case R.id.parkingLayouts:
                if (expandable_layout_parking.isExpanded()) {
                    expandable_layout_parking.collapse();
                } else {
                    viewLay = findViewById(R.id.parkingSpaceLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_parking.expand();
                }
                break;
            case R.id.petLayouts:
                if (expandable_layout_pets.isExpanded()) {
                    expandable_layout_pets.collapse();
                } else {
                    viewLay = findViewById(R.id.petAllowedLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_pets.expand();
                }
                break;
            // Scrolls to serviceLayout, a header nested inside the premium section, rather than to
            // an item row. The standard section does the same with bathroomLayout.
            case R.id.premiumLayout:
                if (expandable_layout_premium.isExpanded()) {
                    expandable_layout_premium.collapse();
                } else {
                    viewLay = findViewById(R.id.serviceLayout);
                    requestFocusOnView(viewLay);
                    expandable_layout_premium.expand();
                }
                break;
            case R.id.serviceLayout:
                if (expandable_layout_servicepacks.isExpanded()) {
                    expandable_layout_servicepacks.collapse();
                } else {
                    viewLay = findViewById(R.id.towelLinenServiceLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_servicepacks.expand();
                }
                break;
            case R.id.standardLayout:
                if (expandable_layout_standard.isExpanded()) {
                    expandable_layout_standard.collapse();
                } else {
                    viewLay = findViewById(R.id.bathroomLayout);
                    requestFocusOnView(viewLay);
                    expandable_layout_standard.expand();
                }
                break;
            case R.id.wellnessLayout:
                if (expandable_layout_wellness.isExpanded()) {
                    expandable_layout_wellness.collapse();
                } else {
                    viewLay = findViewById(R.id.whirlpoolLay);
                    requestFocusOnView(viewLay);
                    expandable_layout_wellness.expand();
                }
                break;
        }
    }

    /**
     * After 700 ms, reports targetView as the focused child of its direct parent. ViewGroup passes
     * that request up the view tree, and an enclosing ScrollView answers it by scrolling the child
     * into view. The delay is posted before expand() is called, which gives the section time to
     * lay out first. The Handler posts to the thread that created it.
     */
    private void requestFocusOnView(final View targetView) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                targetView.getParent().requestChildFocus(targetView, targetView);
            }
        }, 700);
    }

    /**
     * Keeps only the part of the picked entry before the first ",". For an item "A,B" the label
     * becomes "A". Other types are ignored.
     */
    @Override
    public void getItemPhoneText(int position, View view, String item, String mType) {
        if (mType.equalsIgnoreCase("phoneCode")) {
            String ph_code = item.split(",")[0];
            tv_mob_code.setText(ph_code);
        }
    }

    /**
     * Routes a selector pick to its label by type, ignoring case. Picking placeholder aID837 hides
     * that selector's remark link and clears its remark. Any other option shows the link and keeps
     * the existing remark. The stove, bed, additionalBed and view fields are not set here, because
     * saveAndReturnDetails reads the label.
     */
    @Override
    public void getItemText(int position, String item, String type) {
        if(type.equalsIgnoreCase("stove")){
            mtv_stove.setText(item);
            if(item.equals(getString(R.string.aID837))){
                addRemarkStove.setVisibility(View.GONE);
                stoveRemark="";
            }else{
                addRemarkStove.setVisibility(View.VISIBLE);
            }
        }else if(type.equalsIgnoreCase("bed")){
            mtv_bed.setText(item);
            if(item.equals(getString(R.string.aID837))){
                addRemarkBed.setVisibility(View.GONE);
                bedRemark="";
            }else{
                addRemarkBed.setVisibility(View.VISIBLE);
            }
        }else if(type.equalsIgnoreCase("additionalBed")){
            mtv_additional_bed.setText(item);
            if(item.equals(getString(R.string.aID837))){
                addRemarkAdditionalBed.setVisibility(View.GONE);
                additionalBedRemark="";
            }else{
                addRemarkAdditionalBed.setVisibility(View.VISIBLE);
            }
        }else if(type.equalsIgnoreCase("view")){
            tv_view.setText(item);
            if(item.equals(getString(R.string.aID837))){
                addRemarkView.setVisibility(View.GONE);
                viewRemark="";
            }else{
                addRemarkView.setVisibility(View.VISIBLE);
            }
        }
    }
}
