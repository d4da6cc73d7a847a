/*
 * Shows each object of the signed-in user with its visitor tax seasons, read from Firebase
 * Realtime Database under Users/<uid>, and carries out season deletions there. Loading runs as a
 * chain: a live OwnerData listener starts a live ObjectDetails listener, which rebuilds
 * finalDetailsVisitorTaxArrayList. A one-shot OwnerData read then attaches owner details, and
 * setObjectDeatils sorts the data and refreshes the adapter. Deletion starts in
 * UpdateDetailsInfireBaseAfterDelete, which picks a strategy from the neighbouring seasons, stores
 * it in typeOfDelObj and lets deleteItemFromDatbase run it. Multi-step deletions share the count
 * field and the key fields across their asynchronous callbacks.
 */
package com.galvetec.activities.settings.visitorTaxSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.ownerAndHosts.ObjectSetUpAndedit;
import com.galvetec.activities.settings.ownerAndHosts.OwnerAndHostsDetails;
import com.galvetec.adapters.visitorTax.AdapterParentVisitorTax;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.visitorTax.FinalDetailsVisitorTax;
import com.galvetec.models.visitorTax.VisitorTax;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen state is held in plain fields that are read and written by the activity callbacks, the
 * Firebase listeners and the Task completion listeners; Firebase and Task listeners added without
 * an executor run on the main thread, so these fields are only touched there.
 */
public class VisitorTaxOverview extends BaseActivity {

    /**
     * Created once in setAdapter over finalDetailsVisitorTaxArrayList; the screen refreshes it
     * with notifyDataSetChanged after rebuilding or editing entries.
     */
    AdapterParentVisitorTax adapterParentVisitorTax;
    LinearLayout mlayout_back_press;
    ImageView addObjectImg;
    VisitorTax visitorTax;
    ObjectDetails objectDetails;
    TextView tvNoSetup, tvObject;
    LinearLayout noObjectLay, mlayout_objects, mhelpLay;

    private RecyclerView mrecyclerview_visitor_tax;

    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Scratch reference that every database method reassigns before use, so it holds whichever
     * path was built last.
     */
    private DatabaseReference mDatabaseReference;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Kept together with their listeners so the same reference can detach them, in onDestroy and
     * when fetchObjectsDetail replaces its listener.
     */
    private DatabaseReference ownerDataReference, objectDetailsReference;
    private ValueEventListener ownerDataListener, objectDetailsListener;

    /**
     * Keys shared between methods: fetchObjectsDetail overwrites ObjectKey and visitorTaxKey while
     * looping, and the deletion methods set ObjectKey, visitorTaxKey and the second and third keys
     * in their first step so later asynchronous steps can still reach them. typeOfDelObj holds the
     * strategy chosen by UpdateDetailsInfireBaseAfterDelete and is read again inside
     * mergeSeasonGapObj and deleteItemsTwoRef.
     */
    private String ObjectKey = "", visitorTaxKey = "", visitorTaxKeySecond = "", visitorTaxKeyThird="", typeOfDelObj = "";
    /**
     * Compared with "home", ignoring case, in onBackPressed to decide whether a result code is set
     * before finishing.
     */
    private String screenType = "";
    /**
     * The two request codes and the two result codes below are all matched against the resultCode
     * argument in onActivityResult, not against requestCode.
     */
    private int REQUEST_CODE_INSERT_OBJECT = 100;
    private int REQUEST_CODE_UPDATE_OBJECT = 101;
    private int RESULT_CODE_UPDATE_VISITOR_TAX = 401;
    private int RESULT_CODE_INSERT_VISITOR_TAX = 400;
    /**
     * Result handed back to a caller that opened this screen with screenType "home".
     */
    private int HOME_TODO_REQUEST_CODE = 10;


    /**
     * One entry per mapped object node, holding its owner key and name and its object key and
     * name; rebuilt on each ObjectDetails change, given to the adapter and sent to the
     * insert-object screen as the "ownersList" extra.
     */
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList = new ArrayList<>();
    /**
     * Backing list of the adapter: one FinalDetailsVisitorTax per object node, holding its key,
     * its details, optional owner details, and a season list with a key list whose indexes match.
     */
    ArrayList<FinalDetailsVisitorTax> finalDetailsVisitorTaxArrayList = new ArrayList<>();

    //Sorted visitor tax entries and their keys....
    ArrayList<VisitorTax> arrayListVisitorTax = new ArrayList<>();
    /**
     * Index i of arrayListKeys is the database key of entry i of arrayListVisitorTax;
     * SortVisitorTax clears and refills both together.
     */
    ArrayList<String> arrayListKeys = new ArrayList<>();


    public VisitorTaxOverview() {
        // The auth instance is set at construction, before onCreate, so every path built from
        // mFirebaseAuth.getUid() can use it; mFirebaseDatabase is only assigned later in
        // fetchOwnerHostDetail, and the deletion methods rely on that having run.
        mFirebaseAuth = FireBaseInstance.getAuth();
    }

    /**
     * Step counter for the two-step deletions: 0 means the first database step is still to run,
     * and 1 means it succeeded and the second step runs next. The final completion handlers in
     * makeGapObj, deleteItemsTwoRef and simpleDeleteSeason set it back to 0.
     */
    int count = 0;

    /**
     * Holds the in-memory help flags; onCreate reads and updates the visitortaxoverview flag on
     * the object returned by getModalHelpFiles.
     */
    Singleton singleton = Singleton.getInstance();
    /**
     * Used once in onCreate to persist, through updateSaveStatus, that this screen's help has been
     * shown.
     */
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_tax_overview);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.visitorTaxOverview.name(), this);
        // Without a connection only a dialog appears: no views are bound and no listeners are
        // attached, so the screen stays empty and onDestroy finds both listener fields null.
        if (ConnectivityReceiver.isConnected()) {
            try {
                // A failed locale refresh is only printed, so the rest of the screen still loads.
                Utils.refreshLocaleForLanguage(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getIntentData();
            setWidgets();
            //**********This is for the help
            if (!singleton.getModalHelpFiles().visitortaxoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.visitortaxoverview.name());

                singleton.getModalHelpFiles().visitortaxoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                // This must come after setWidgets, because setToolbar is what finds mhelpLay and
                // gives it the click listener that opens Help.
                mhelpLay.performClick();

            }
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    /**
     * Reads only the optional "screenType" extra; without extras, or without that key, the field
     * keeps its empty default.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("screenType")) {
                screenType = intent.getStringExtra("screenType");
            }
        }
    }

    /**
     * Views are looked up before the helpers that use them: setToolbar needs mlayout_back_press
     * and mhelpLay, and setRecycleView needs the recycler view. fetchOwnerHostDetail runs last
     * because its callbacks switch noObjectLay and mlayout_objects.
     */
    private void setWidgets() {
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mhelpLay = findViewById(R.id.helpLay);
        setToolbar();
        noObjectLay = findViewById(R.id.noObjectLay);
        mlayout_objects = findViewById(R.id.layout_objects);
        addObjectImg = findViewById(R.id.addObjectImg);
        mrecyclerview_visitor_tax = findViewById(R.id.recyclerview_visitor_tax);
        setRecycleView();
        setListeners();
        fetchOwnerHostDetail();
    }

    private void setRecycleView() {
        // setHasFixedSize tells RecyclerView that changes in adapter content do not change the
        // recycler's own size, so it can skip a full layout pass on updates.
        mrecyclerview_visitor_tax.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider decoration is added once here; adding it again on every refresh would stack
        // several dividers.
        mrecyclerview_visitor_tax.addItemDecoration(new SimpleDividerItemDecoration(VisitorTaxOverview.this));
        mrecyclerview_visitor_tax.setLayoutManager(linearLayoutManager);
        mrecyclerview_visitor_tax.setItemAnimator(new DefaultItemAnimator());
        setAdapter();
    }

    private void setAdapter() {
        // The adapter receives the list instance that the database callbacks clear and refill,
        // which is why those callbacks only need notifyDataSetChanged afterwards.
        adapterParentVisitorTax = new AdapterParentVisitorTax(this, finalDetailsVisitorTaxArrayList);
        mrecyclerview_visitor_tax.setAdapter(adapterParentVisitorTax);
    }

    private void setListeners() {

        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IsHostSetup follows the latest OwnerData callback. With no owner yet, the add
                // button leads to owner creation first; once an owner exists, it opens object
                // creation along with the current owner and object pairs.
                if (!IsHostSetup) {
                    Intent intent = new Intent(VisitorTaxOverview.this, OwnerAndHostsDetails.class);
                    intent.putExtra("typeForDatabase", "insert");
                    // onActivityResult has no branch for this code; an owner written under
                    // OwnerData reaches this screen through ownerDataListener, which sets
                    // IsHostSetup and loads the objects.
                    startActivityForResult(intent, RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else {
                    Intent intent = new Intent(VisitorTaxOverview.this, ObjectSetUpAndedit.class);
                    intent.putExtra("typeObject", "insert");
                    if (ownerAndObjectRefArrayList != null) {
                        intent.putExtra("ownersList", ownerAndObjectRefArrayList);
                    }
                    startActivityForResult(intent, REQUEST_CODE_INSERT_OBJECT);
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }

            }
        });
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data        Handles the results for an inserted or updated object and for
     *                    inserted or updated seasons / visitor tax values, then
     *                    notifies the adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the resultCode that the child screen set. For example, a child
        // that returns 400 with "visitorArray", "arrayVisitorKeys" and "ObjectPos" extras has its
        // seasons sorted and stored on the object at that position. A throw inside any branch is
        // only printed.
        if (data != null && resultCode == REQUEST_CODE_INSERT_OBJECT) {
            try {
                // The empty-state layout is hidden because the new object may be the first one on
                // the screen.
                noObjectLay.setVisibility(View.GONE);
                mlayout_objects.setVisibility(View.VISIBLE);
                objectDetails =(ObjectDetails) data.getSerializableExtra("objectDetails");
                ObjectKey = data.getStringExtra("ObjectKey");
                if (objectDetails != null) {
                    FinalDetailsVisitorTax finalDetailsVisitorTax = new FinalDetailsVisitorTax();
                    finalDetailsVisitorTax.setObjectKey(ObjectKey);
                    finalDetailsVisitorTax.setObjectDetails(objectDetails);
                    // Appended at the end with no season list; name order is restored only when
                    // setObjectDeatils runs again.
                    finalDetailsVisitorTaxArrayList.add(finalDetailsVisitorTax);
                    adapterParentVisitorTax.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data != null && resultCode == REQUEST_CODE_UPDATE_OBJECT) {
            try {
                objectDetails =(ObjectDetails) data.getSerializableExtra("objectDetails");
                // ObjectPos defaults to 0 when the extra is missing; a position outside the list
                // throws and falls into the catch below.
                int pos = data.getIntExtra("ObjectPos",0);
                finalDetailsVisitorTaxArrayList.get(pos).setObjectDetails(objectDetails);
                adapterParentVisitorTax.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data != null && resultCode == RESULT_CODE_UPDATE_VISITOR_TAX) {
            try {
                // This local variable shadows the visitorTax field, so the field is not changed
                // here.
                VisitorTax visitorTax =(VisitorTax) data.getSerializableExtra("objectVisitorTax");
                int ObjectPos = data.getIntExtra("ObjectPos",0);
                int visitorPos = data.getIntExtra("VisitorTaxPos",0);
                if (visitorTax != null) {
                    adapterParentVisitorTax.UpdateVisitorTax(visitorTax, ObjectPos, visitorPos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data != null && resultCode == RESULT_CODE_INSERT_VISITOR_TAX) {
            try {
                ArrayList<VisitorTax> visitorArray =(ArrayList<VisitorTax>) data.getSerializableExtra("visitorArray");
                int ObjectPos = data.getIntExtra("ObjectPos",0);
                ArrayList<String> arrayListVisitorKeys =(ArrayList<String>) data.getSerializableExtra("arrayVisitorKeys");
                // A missing or empty array leaves the object's seasons as they were.
                if (visitorArray != null && visitorArray.size() > 0) {
                    // Sorting fills the activity fields arrayListVisitorTax and arrayListKeys,
                    // which the next lines then attach to the object at ObjectPos together with
                    // their keys.
                    SortVisitorTax(visitorArray, arrayListVisitorKeys);

                    if (arrayListVisitorTax != null && arrayListVisitorTax.size() > 0) {

                        finalDetailsVisitorTaxArrayList.get(ObjectPos).setVisitorTaxArrayList(arrayListVisitorTax);
                        finalDetailsVisitorTaxArrayList.get(ObjectPos).setArrayListVisitorTaxKeys(arrayListKeys);

                        adapterParentVisitorTax.notifyDataSetChanged();

                    }

                }
             } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }

    /**
     * @param arrayListVisitorTax This is used for the sorting the visitor tax
     */
    private void SortVisitorTax(ArrayList<VisitorTax> arrayListVisitorTax,
                                ArrayList<String> arrayListVisitorKeys) {
        // The parameter shadows the field, so this. selects the output list. The output lists are
        // emptied first so the result holds only the new seasons.
        if (this.arrayListVisitorTax != null) {
            this.arrayListVisitorTax.clear();
            arrayListKeys.clear();
        }

        // Each ValidFrom is parsed into a Date, the dates are sorted, and then for each date in
        // order the first input entry with an equal date is taken, together with the key at the
        // same index. Example: for inputs [X, Y] where Y starts earlier, the dates sort to [Y's,
        // X's], so the output is [Y, X] with the keys reordered to match.
        ArrayList<Date> arrayDate = new ArrayList<>();
        for (int i = 0; i < arrayListVisitorTax.size(); i++) {
            arrayDate.add(ChangeInDateObject(arrayListVisitorTax.get(i).ValidFrom));
        }
        Collections.sort(arrayDate);


        //********This is for setting the indexing accoridng to date........
        for (int dateIndex = 0; dateIndex < arrayDate.size(); dateIndex++) {
            for (int innerIndex = 0; innerIndex < arrayListVisitorTax.size(); innerIndex++) {
                if (arrayDate.get(dateIndex).equals(ChangeInDateObject(arrayListVisitorTax.get(innerIndex).ValidFrom))) {
                    this.arrayListVisitorTax.add(arrayListVisitorTax.get(innerIndex));
                    this.arrayListKeys.add(arrayListVisitorKeys.get(innerIndex));
                    // The break adds exactly one entry per sorted date, so the output has as many
                    // entries as the input.
                    break;
                }

            }

        }

    }

    /**
     * Chooses how to delete season seasonPos of object objectPos by looking at its neighbours.
     * With at most two seasons it is always a plain removal. Otherwise the first and last
     * positions check their single neighbour for "GAP", and middle positions check both
     * neighbours. The positions are copied into fields and the strategy into typeOfDelObj before
     * deleteItemFromDatbase runs it.
     */
    public void UpdateDetailsInfireBaseAfterDelete(int objectPos, int seasonPos) {

        this.objectPos = objectPos;
        this.seasonPos = seasonPos;
        //Here check it for the gaps...
        ObjectKey =finalDetailsVisitorTaxArrayList.get(this.objectPos).getObjectKey();
        // With two or fewer seasons no neighbour is checked, so deleting either entry of [A, GAP]
        // removes only that entry.
        if (finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().size() > 2) {
            // First position. Example: in [A, GAP, B], deleting A finds GAP next and removes both
            // A and the GAP; in [A, B, C], deleting A removes only A.
            if (seasonPos == 0) {
                //This is for the first season in the array list...
                if (finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos+1).VisitorTax.equalsIgnoreCase("GAP")){
                    //This is for the delete the two reference from the database..................
                    try {
                        typeOfDelObj="delete_two_ref_if_first_item";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //********************This is for simple delete of the object and the season.............................
                else {
                    try {
                        typeOfDelObj="simple_delete";
                        deleteItemFromDatbase(this.objectPos, this.seasonPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (seasonPos > 0) {
                //*****************This is for the last item in season..........................

                if (seasonPos == finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().size()-1){
                    // Last position. Example: in [A, GAP, B], deleting B removes B and the GAP
                    // before it; if the previous entry is a real season, only B is removed.
                    if (finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(seasonPos-1).VisitorTax.equalsIgnoreCase("GAP")){
                        try {
                            typeOfDelObj="delete_two_ref_if_last_item";
                            deleteItemFromDatbase(this.objectPos, this.seasonPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //********************This is for simple delete of the object and the season.............................
                    else {
                        try {
                            typeOfDelObj="simple_delete";
                            deleteItemFromDatbase(this.objectPos, this.seasonPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                else if ((!finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos - 1).VisitorTax.equals("GAP"))
                        && (!finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos + 1).VisitorTax.equals("GAP"))) {
                    //*****************This is for any prev and any post is not a gap***********************
                    typeOfDelObj="not_gap_item_pre_post";
                    // Both neighbours are real seasons, as for B in [A, B, C]: B is kept but
                    // overwritten as a GAP over its own dates. The four middle branches cover
                    // every combination of the two neighbour checks, so a middle position always
                    // gets a strategy. Unlike the first and last checks, these compare with "GAP"
                    // case-sensitively.
                    deleteItemFromDatbase(this.objectPos, this.seasonPos);
                } else if ((finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos - 1).VisitorTax.equals("GAP"))
                        && (finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos + 1).VisitorTax.equals("GAP"))) {
                    //*******************Then you have to merge all three objects into one gap******************
                    typeOfDelObj="pre_post_gap";
                    // Both neighbours are GAPs, as for B in [G1, B, G2]: all three collapse into
                    // one GAP stored under B's key, running from G1's ValidFrom to G2's ValidTo.
                    deleteItemFromDatbase(this.objectPos, this.seasonPos);
                } else if ((!finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos - 1).VisitorTax.equals("GAP"))
                        && (finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos + 1).VisitorTax.equals("GAP"))) {
                    //******************Turn the current one into a gap and delete the next object*************
                    typeOfDelObj="gap_in_post_item";
                    // Only the next entry is a GAP, as for B in [A, B, G, C]: B becomes a GAP that
                    // ends at G's ValidTo, and G is removed.
                    deleteItemFromDatbase(this.objectPos, this.seasonPos);
                } else if ((finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos - 1).VisitorTax.equals("GAP"))
                        && (!finalDetailsVisitorTaxArrayList.get(this.objectPos).getVisitorTaxArrayList().get(this.seasonPos + 1).VisitorTax.equals("GAP"))) {
                    //*****************Turn the current one into a gap and delete the previous item*****************************
                    typeOfDelObj="gap_in_pre_item";
                    // Only the previous entry is a GAP, as for B in [A, G, B, C]: B becomes a GAP
                    // that starts at G's ValidFrom and keeps its own ValidTo, and G is removed.
                    deleteItemFromDatbase(this.objectPos, this.seasonPos);

                }


            }
        }
        else {
            try {
                //********************This is for simple delete of the object and the season.............................
                typeOfDelObj="simple_delete";
                deleteItemFromDatbase(this.objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies of the last positions given to UpdateDetailsInfireBaseAfterDelete; the deletion
     * methods receive positions as parameters instead of reading these.
     */
    int objectPos = 0,seasonPos = 0;

    /**
     * Dispatches on typeOfDelObj. Each branch opens the progress dialog, which the final
     * completion handler of the chain or any failure handler closes. Both single-side GAP cases go
     * to mergeSeasonGapObj, which reads typeOfDelObj again to pick the side, and both first/last
     * GAP cases go to deleteItemsTwoRef. A type that matches no branch does nothing.
     */
    private void deleteItemFromDatbase(int objectPos, int seasonPos) {

        if (typeOfDelObj.equals("simple_delete")) {
            Utils.showProgressDialog(this);
            try {
                simpleDeleteSeason( objectPos, seasonPos, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (typeOfDelObj.equals("delete_two_ref_if_first_item")|| typeOfDelObj.equals("delete_two_ref_if_last_item")) {
            Utils.showProgressDialog(this);
            try {
                deleteItemsTwoRef(objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (typeOfDelObj.equals("not_gap_item_pre_post")) {
            Utils.showProgressDialog(this);
            try {
                makeGapObj(objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (typeOfDelObj.equals("gap_in_post_item")) {
            Utils.showProgressDialog(this);
            try {
                mergeSeasonGapObj(objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (typeOfDelObj.equals("gap_in_pre_item")) {
            Utils.showProgressDialog(this);
            try {
                mergeSeasonGapObj(objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (typeOfDelObj.equals("pre_post_gap")) {
            Utils.showProgressDialog(this);
            try {
                mergeThreeSeasonGapObj( objectPos, seasonPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Second entry into mergeThreeSeasonGapObj, made from the first step's completion callback
     * once count is 1; it adds no logic of its own.
     */
    private void RecursiveCallmergeThreeSeasonGapObj(int objectPos, int seasonPos){
        mergeThreeSeasonGapObj( objectPos, seasonPos);
    }

    /**
     * @param objectPos
     * @param seasonTaxPos This is used for merging the the three season and the three object,,, just put a gap in that season...
     */
    private void mergeThreeSeasonGapObj(int objectPos, int seasonTaxPos) {
        // Two steps selected by count. Step 0 rewrites the middle season as a GAP from the
        // previous season's ValidFrom to the next season's ValidTo, and stores the next key as
        // visitorTaxKeySecond and the previous key as visitorTaxKeyThird. Step 1 removes the next
        // entry, then simpleDeleteSeason removes the previous one. Example: deleting B in [A, G1,
        // B, G2, C] leaves [A, G, C], with G stored under B's key.
        if (count == 0) {
            ObjectKey = finalDetailsVisitorTaxArrayList.get(objectPos).getObjectKey();
            visitorTaxKey = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos);

            String valueSeasonTo = finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().get(seasonTaxPos + 1).ValidTo;
            String valueSeasonFrom = finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().get(seasonTaxPos - 1).ValidFrom;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("ValidFrom", valueSeasonFrom);
            hashMap.put("ValidTo", valueSeasonTo);
            hashMap.put("VisitorTax", "GAP");
            // VAT and VisitorTaxChild are set to empty strings, so the merged GAP carries no tax
            // values.
            hashMap.put("VAT", "");
            hashMap.put("VisitorTaxChild", "");
            hashMap.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
            try {
                visitorTaxKeySecond = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos + 1);
                visitorTaxKeyThird= finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos - 1);
            } catch (Exception e) {
            }
            String childPath = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(childPath);
            // updateChildren writes only the listed children, so any other field under the season
            // node keeps its value.
            mDatabaseReference.child("ObjectDetails").child(ObjectKey)
                    .child("VisitorTax").child(visitorTaxKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // count moves to 1 only after a successful write. The call passes seasonTaxPos
                    // + 1, which is why step 1 reaches the previous position as seasonTaxPos - 2.
                    count++;
                    RecursiveCallmergeThreeSeasonGapObj( objectPos, seasonTaxPos + 1);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String childPath = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(childPath);
            // Step 1 relies on ObjectKey and visitorTaxKeySecond stored by step 0, since this
            // branch reads no positions of its own.
            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("VisitorTax").child(visitorTaxKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // The key is passed explicitly, so simpleDeleteSeason removes
                    // visitorTaxKeyThird under the ObjectKey field instead of looking them up by
                    // position; it then resets count and shows the final dialog.
                    simpleDeleteSeason( objectPos, seasonTaxPos - 2,visitorTaxKeyThird);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * @param objectPos
     * @param seasonTaxPos This is used for merging the two season and the objects means there is a Gap Object either
     *                     in the previous season or the next season...
     */
    private void mergeSeasonGapObj(int objectPos, int seasonTaxPos) {
        // One write and one removal: the season is overwritten as a GAP that absorbs the
        // neighbouring GAP's range, then simpleDeleteSeason removes that neighbour by key. Both
        // seasonTaxPos - 1 and seasonTaxPos + 1 are read whichever side the GAP is on, so entries
        // must exist on both sides; UpdateDetailsInfireBaseAfterDelete only picks this strategy
        // for middle positions.
        ObjectKey = finalDetailsVisitorTaxArrayList.get(objectPos).getObjectKey();
        visitorTaxKey = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos);
        String valueSeasonTo = finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().get(seasonTaxPos + 1).ValidTo;
        String valueSeasonFrom = finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().get(seasonTaxPos - 1).ValidFrom;

        HashMap<String, Object> hashMap = new HashMap<>();
        // GAP on the next side: only ValidTo changes, taking the next GAP's end, and the season's
        // own ValidFrom stays.
        if (typeOfDelObj.equals("gap_in_post_item")) {
             visitorTaxKeySecond = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos + 1);
            hashMap.put("ValidTo", valueSeasonTo);

        } else if (typeOfDelObj.equals("gap_in_pre_item")) {
            // GAP on the previous side: ValidFrom is taken from the previous GAP, and ValidTo is
            // written back with the season's own value.
            visitorTaxKeySecond = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos - 1);
            hashMap.put("ValidTo", finalDetailsVisitorTaxArrayList.get(objectPos).getVisitorTaxArrayList().get(seasonTaxPos).ValidTo);
            hashMap.put("ValidFrom", valueSeasonFrom);
        }
        hashMap.put("VisitorTax", "GAP");
        hashMap.put("VisitorLastModificationDate", Utils.getLastModifiedDate());
        hashMap.put("VAT", "");
        hashMap.put("VisitorTaxChild", "");
        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).
                child("VisitorTax").child(visitorTaxKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // count is raised here, but simpleDeleteSeason sets it back to 0 when its removal
                // completes.
                count++;
                if (typeOfDelObj.equals("gap_in_post_item")) {
                    simpleDeleteSeason(objectPos, seasonTaxPos + 1,visitorTaxKeySecond);
                } else if (typeOfDelObj.equals("gap_in_pre_item")) {
                    simpleDeleteSeason( objectPos, seasonTaxPos - 1,visitorTaxKeySecond);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * @param objectPos
     * @param seasonPos This is used for making the gap object, when the previous and the next season object is
     *                  not having the Gap object..
     */
    private void makeGapObj(int objectPos, int seasonPos) {
        // A single write: the season keeps its key and its ValidFrom and ValidTo, and only its tax
        // fields change to the GAP form, so no entry is removed.
        ObjectKey = finalDetailsVisitorTaxArrayList.get(objectPos).getObjectKey();
        visitorTaxKey = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonPos);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("VisitorTax", "GAP");
        hashMap.put("VAT", "");
        hashMap.put("VisitorTaxChild", "");
        hashMap.put("VisitorLastModificationDate",  Utils.getLastModifiedDate());

        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath);

        mDatabaseReference.child("ObjectDetails").child(ObjectKey).
                child("VisitorTax").child(visitorTaxKey).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A completion listener runs on success and on failure, so count, the dialog and
                // the adapter refresh are handled either way.
                count = 0;
                Utils.hideProgressDialog();
                adapterParentVisitorTax.notifyDataSetChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
            }
        });
    }

    /**
     * Re-enters deleteItemsTwoRef after the first removal; with count now 1, the seasonTaxPos
     * argument is not used, because the second key is already stored.
     */
    private void RecursiveCallDeleteTwoRef(int objectPos, int seasonTaxPos){
        deleteItemsTwoRef(objectPos,seasonTaxPos);
    }
    /**
     * @param objectPos
     * @param seasonTaxPos This is used for the delete two references from the database...
     *                     When the gap is in first or last item...
     */
    private void deleteItemsTwoRef(int objectPos, int seasonTaxPos) {
        // Two removals selected by count. Step 0 stores visitorTaxKeySecond (the next key when
        // deleting the first season, the previous key when deleting the last) and removes the
        // season itself. Step 1 removes the stored neighbour and shows "Deleted". Example:
        // deleting A in [A, GAP, B] removes A and then the GAP, leaving [B] in the database.
        if (count == 0) {
            ObjectKey = finalDetailsVisitorTaxArrayList.get(objectPos).getObjectKey();
            visitorTaxKey = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos);

            if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                 visitorTaxKeySecond = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos + 1);
            }
            else if(typeOfDelObj.equals("delete_two_ref_if_last_item")){
                 visitorTaxKeySecond = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos - 1);
            }



            String childPath = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(childPath);
            mDatabaseReference.child("ObjectDetails").child(ObjectKey)
                    .child("VisitorTax").child(visitorTaxKey).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    count++;
                    if (typeOfDelObj.equals("delete_two_ref_if_first_item")) {
                        RecursiveCallDeleteTwoRef( objectPos, seasonTaxPos);
                    }
                    else if(typeOfDelObj.equals("delete_two_ref_if_last_item")){
                        RecursiveCallDeleteTwoRef( objectPos, seasonTaxPos-1);

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
                }
            });
        } else if (count == 1) {
            String childPath = "Users/" + mFirebaseAuth.getUid();
            mDatabaseReference = mFirebaseDatabase.getReference(childPath);

            mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("VisitorTax").child(visitorTaxKeySecond).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A completion listener runs on any outcome, so count and the dialog are reset
                    // here; only a successful removal shows the message.
                    count = 0;
                    Utils.hideProgressDialog();
                    if (task.isSuccessful()) {
                        Utils.showDialog(VisitorTaxOverview.this, "Deleted");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
                }
            });
        }
    }

    /**
     * @param objectPos
     * @param seasonTaxPos This is used for the simple delete of the object and the season...
     */
    private void simpleDeleteSeason(int objectPos, int seasonTaxPos,String valueKey) {
        // A non-empty valueKey comes from a chain that has already set ObjectKey, so no position
        // lookup is made and seasonTaxPos is ignored. A null or empty key resolves both the object
        // key and the season key from the positions.
        if(valueKey!=null && !valueKey.equals("")){
            visitorTaxKey =valueKey;
        }
        else{
            ObjectKey = finalDetailsVisitorTaxArrayList.get(objectPos).getObjectKey();
            visitorTaxKey = finalDetailsVisitorTaxArrayList.get(objectPos).getArrayListVisitorTaxKeys().get(seasonTaxPos);
        }

        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath);
        mDatabaseReference.child("ObjectDetails").child(ObjectKey).child("VisitorTax").child(visitorTaxKey)
                .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // As the last step of the plain, two-side merge and three-way deletions, this
                // resets count and hides the dialog on any outcome.
                count = 0;
                Utils.hideProgressDialog();
                if (task.isSuccessful()) {
                    Utils.showDialog(VisitorTaxOverview.this, "Deleted");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utils.hideProgressDialog();
                Utils.showDialog(VisitorTaxOverview.this, e.getMessage().toString());
            }
        });

    }

    private void setToolbar() {
        // The back arrow calls onBackPressed, so it sets the result for a home caller in the same
        // way as the system back key.
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mhelpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitorTaxOverview.this, Help.class);
                // Help is told which screen opened it through screenType "visitorOverview";
                // onCreate can also start this click itself the first time.
                intent.putExtra("screenType", "visitorOverview");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A caller that passed screenType "home" receives result code 10 before finish; for any
        // other caller no result is set here.
        if (screenType.equalsIgnoreCase("home")) {
            setResult(HOME_TODO_REQUEST_CODE);
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }
    }

    /**
     * True when OwnerData holds any value, set again on each OwnerData callback. It starts false,
     * so a tap on add before the first callback leads to owner creation.
     */
    boolean IsHostSetup=false;
    /**
     * Used as the request code for owner creation from the add button.
     */
    private int RESULT_CODE_INSERT_OWNER = 200;

    @Override
    protected void onDestroy() {
        // Only the two persistent listeners are kept in fields; the single-value read in
        // getDifferentOwners detaches itself after its one callback.
        if (ownerDataReference != null && ownerDataListener != null) {
            ownerDataReference.removeEventListener(ownerDataListener);
        }
        if (objectDetailsReference != null && objectDetailsListener != null) {
            objectDetailsReference.removeEventListener(objectDetailsListener);
        }
        super.onDestroy();
    }

    /**
     * addValueEventListener keeps the listener attached until onDestroy, so this runs again on
     * every change under OwnerData, not just once.
     */
    private void fetchOwnerHostDetail() {
        // These views are looked up here because the callbacks below set their text and
        // visibility.
        tvNoSetup = findViewById(R.id.tvNoSetup);
        tvObject = findViewById(R.id.tvObject);
        // The dialog is closed by whichever callback ends the load: an empty branch, onCancelled,
        // getDifferentOwners or setObjectDeatils.
        Utils.showProgressDialog(this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath).child("OwnerData");
        ownerDataReference = mDatabaseReference;
        ownerDataListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any value under OwnerData counts as set up; each such change runs
                // fetchObjectsDetail again, which swaps in a fresh ObjectDetails listener.
                if (dataSnapshot.getValue() != null) {
                    tvObject.setVisibility(View.VISIBLE);
                    IsHostSetup=true;
                    fetchObjectsDetail();
                } else {
                    tvObject.setVisibility(View.GONE);
                    IsHostSetup=false;

                    tvNoSetup.setText(getResources().getString(R.string.aID1401));
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });

    }

    private void fetchObjectsDetail() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath).child("ObjectDetails");
        // Each OwnerData change calls this again, which replaces the previous listener.
        if (objectDetailsReference != null && objectDetailsListener != null) {
            objectDetailsReference.removeEventListener(objectDetailsListener);
        }
        objectDetailsReference = mDatabaseReference;
        objectDetailsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot covers the whole ObjectDetails node, so both lists are rebuilt from
                // scratch rather than patched.
                if (finalDetailsVisitorTaxArrayList != null && finalDetailsVisitorTaxArrayList.size() > 0) {
                    finalDetailsVisitorTaxArrayList.clear();
                }
                ownerAndObjectRefArrayList.clear();

                if (dataSnapshot.getValue() != null) {

                    noObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FinalDetailsVisitorTax finalDetailsVisitorTax = new FinalDetailsVisitorTax();
                        // The shared ObjectKey field serves as the loop value, so after each
                        // rebuild it holds the key of the last child.
                        ObjectKey = snapshot.getKey();
                        finalDetailsVisitorTax.setObjectKey(ObjectKey);
                        objectDetails = snapshot.getValue(ObjectDetails.class);
                        // Entries whose details do not map are still added below with their key
                        // and seasons, but only mapped objects go into ownerAndObjectRefArrayList.
                        if (objectDetails != null) {
                            finalDetailsVisitorTax.setObjectDetails(objectDetails);
                            //This is for onwers and object details.............
                            OwnerAndObjectRef ownerAndObjectRef = new OwnerAndObjectRef();

                            ownerAndObjectRef.setOwnerKey(objectDetails.ownerKey);
                            ownerAndObjectRef.setOwnerName(objectDetails.ownerName);
                            ownerAndObjectRef.setObjectKey(ObjectKey);
                            ownerAndObjectRef.setObjectName(objectDetails.ObjectName);
                            ownerAndObjectRefArrayList.add(ownerAndObjectRef);
                        }
                        // Seasons are collected in the snapshot's child order, with each key
                        // stored at the same index as its season; sortingArrayLsiVisitorTax later
                        // reorders both by ValidFrom.
                        if (snapshot.hasChild("VisitorTax")) {
                            DataSnapshot snapSeason = snapshot.child("VisitorTax");
                            ArrayList<VisitorTax> arrayListVisitorTax = new ArrayList<>();
                            ArrayList<String> arrayListVisitorTaxKeys = new ArrayList<>();
                            for (DataSnapshot child : snapSeason.getChildren()) {
                                if (child.getValue() != null) {
                                    visitorTaxKey = child.getKey();
                                    visitorTax = child.getValue(VisitorTax.class);
                                    arrayListVisitorTax.add(visitorTax);
                                    arrayListVisitorTaxKeys.add(visitorTaxKey);
                                }
                            }
                            finalDetailsVisitorTax.setVisitorTaxArrayList(arrayListVisitorTax);
                            finalDetailsVisitorTax.setArrayListVisitorTaxKeys(arrayListVisitorTaxKeys);
                        }
                        finalDetailsVisitorTaxArrayList.add(finalDetailsVisitorTax);
                    }

                    if (finalDetailsVisitorTaxArrayList.size() > 0) {
                        getDifferentOwners();
                    }
                } else {
                    // OwnerData exists but ObjectDetails is empty: the empty layout is shown with
                    // the no-object message.
                    tvNoSetup.setText(getResources().getString(R.string.aID1372));
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });

    }

    /**
     * One-shot read of OwnerData that attaches each owner's details to the first object in list
     * order whose ownerKey equals that owner's key; the break ends the scan at that first match.
     */
    private void getDifferentOwners() {
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String childPath = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(childPath).child("OwnerData");
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String key = snapshot.getKey();
                        OwnerHostDetails ownerHostDetails = snapshot.getValue(OwnerHostDetails.class);

                        if (finalDetailsVisitorTaxArrayList != null && finalDetailsVisitorTaxArrayList.size() > 0) {
                            for (int ii = 0; ii < finalDetailsVisitorTaxArrayList.size(); ii++) {
                                FinalDetailsVisitorTax finalDetailsVisitorTax = finalDetailsVisitorTaxArrayList.get(ii);
                                if (finalDetailsVisitorTax.getObjectDetails() != null) {
                                    if (finalDetailsVisitorTax.getObjectDetails().ownerKey.equals(key)) {
                                        if (ownerHostDetails != null) {
                                            finalDetailsVisitorTax.setOwnerHostDetails(ownerHostDetails);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Utils.hideProgressDialog();
                    if (finalDetailsVisitorTaxArrayList != null && finalDetailsVisitorTaxArrayList.size() > 0) {
                        setObjectDeatils();
                    }
                } else {
                    // If OwnerData is empty at this read, the empty layout is shown and
                    // setObjectDeatils is not called.
                    Utils.hideProgressDialog();
                    noObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.hideProgressDialog();
                // A cancelled read shows the database error message; the list keeps whatever
                // fetchObjectsDetail built.
                Utils.showDialog(VisitorTaxOverview.this, databaseError.getMessage());
            }
        });

    }

    private void setObjectDeatils() {
        //Sorting the season or the visitor tax according to the date....

        sortingArrayLsiVisitorTax();
        // Seasons are ordered within each object first, then objects are ordered by name, and only
        // then does the adapter get the owner pairs and the refresh.
        sortListObjects(finalDetailsVisitorTaxArrayList);
        adapterParentVisitorTax.OwnersAndObjectRefList(ownerAndObjectRefArrayList);
        adapterParentVisitorTax.notifyDataSetChanged();
        Utils.hideProgressDialog();
    }

    /**
     * @param finalDetailsVisitorTaxArrayList Sorts the objects according to the object name
     */
    private void sortListObjects(final ArrayList<FinalDetailsVisitorTax> finalDetailsVisitorTaxArrayList) {
        // Case-insensitive order by ObjectName; Collections.sort is stable, so names that are
        // equal ignoring case keep their snapshot order.
        Collections.sort(finalDetailsVisitorTaxArrayList, new Comparator<FinalDetailsVisitorTax>() {
            @Override
            public int compare(FinalDetailsVisitorTax lhs, FinalDetailsVisitorTax rhs) {
                return lhs.getObjectDetails().ObjectName.compareToIgnoreCase(rhs.getObjectDetails().ObjectName);
            }
        });
    }

    /**
     * This is used for the sorting the season
     */
    private void sortingArrayLsiVisitorTax() {

        // For each object with seasons, the parsed ValidFrom dates are sorted, and each date in
        // turn takes the first season with that date whose key is not yet used, carrying the key
        // with it. The key check lets seasons that share a ValidFrom each be placed once, in
        // snapshot order. Example: seasons [P, Q, R], where R starts earliest and P and Q start
        // together, become [R, P, Q].
        for (int index = 0; index < finalDetailsVisitorTaxArrayList.size(); index++) {
            if (finalDetailsVisitorTaxArrayList.get(index).getVisitorTaxArrayList() != null) {
                ArrayList<VisitorTax> arrayListVisitorTax = finalDetailsVisitorTaxArrayList.get(index).getVisitorTaxArrayList();
                ArrayList<String> arrayListVisitorTaxKeys = finalDetailsVisitorTaxArrayList.get(index).getArrayListVisitorTaxKeys();
                ArrayList<String> tempArrayKeys = new ArrayList<>();
                ArrayList<VisitorTax> tempArrayListVisitorTax = new ArrayList<>();
                ArrayList<Date> arrayDate = new ArrayList<>();
                for (int i = 0; i < arrayListVisitorTax.size(); i++) {
                    arrayDate.add(ChangeInDateObject(arrayListVisitorTax.get(i).ValidFrom));
                }
                Collections.sort(arrayDate);


                //********This is for setting the indexing accoridng to date........
                for (int dateIndex = 0; dateIndex < arrayDate.size(); dateIndex++) {
                    for (int innerIndex = 0; innerIndex < arrayListVisitorTax.size(); innerIndex++) {
                        if (arrayDate.get(dateIndex).equals(ChangeInDateObject(arrayListVisitorTax.get(innerIndex).ValidFrom)) && !tempArrayKeys.contains(arrayListVisitorTaxKeys.get(innerIndex))) {
                            tempArrayListVisitorTax.add(arrayListVisitorTax.get(innerIndex));
                            tempArrayKeys.add(arrayListVisitorTaxKeys.get(innerIndex));
                            break;
                        }
                    }
                }
                // The lists are replaced only when something was placed, so an object with an
                // empty season list keeps its existing lists.
                if (tempArrayListVisitorTax.size() > 0) {

                    finalDetailsVisitorTaxArrayList.get(index).setVisitorTaxArrayList(tempArrayListVisitorTax);
                    finalDetailsVisitorTaxArrayList.get(index).setArrayListVisitorTaxKeys(tempArrayKeys);
                }
            }
        }
    }

    /**
     * @param startdate
     * @return Return the date object from the string............
     */

    public Date ChangeInDateObject(String startdate) {
        // Pattern dd-MM-yyyy in the default locale and time zone, with a new formatter for each
        // call so no SimpleDateFormat instance is shared. The formatter is lenient by default, so
        // an out-of-range day or month rolls over into a later date instead of failing. parse
        // reads from the start of the string, and a string that cannot be parsed returns null
        // after its stack trace is printed.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(startdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
