/*
 * Shows the signed-in user's stored objects from the Firebase Realtime Database under Users/<uid>,
 * each with its terms of lease, and lets those terms be deleted or rewritten in a new order.
 * onCreate checks connectivity, wires the toolbar and the recycler, then listens on OwnerData.
 * Once owner data exists, a second listener on ObjectDetails rebuilds termLeaseSettArrayList,
 * which backs the adapter, and sorts it by object name. deleteItemFromFirebase removes one term
 * and then hands the remaining list to UpdateDeatilsInFirebaseAfterDrag, which rewrites the whole
 * TermsOfLease node renumbered from TL-0. onDestroy detaches both listeners.
 */
package com.galvetec.activities.settings.termsOfLease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.galvetec.adapters.termsOfLeaseSetting.AdapterParentTermLeaseSetting;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerAndObjectRef;
import com.galvetec.models.termofLease.FinalModalTermLease;
import com.galvetec.models.termofLease.TermLease;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.SimpleDividerItemDecoration;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A screen that lists terms per object and holds the delete and reorder entry points for its
 * adapter.
 */
public class ActivityTermsLeaseOverview extends BaseActivity{

    private LinearLayout mlayout_back_press, mlayout_objects,mNoObjectLay, helpLay;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference,mDatabaseReferenceMainObject;
    private RecyclerView mrecyclerview_terms_of_lease ;
    AdapterParentTermLeaseSetting adapterParentTermLeaseSetting;
    int parentItemIndex=0;
    ImageView addObjectImg;
    TextView tvNoSetup;

    /**
     * Overwritten for every child of each ObjectDetails snapshot, so after a rebuild it holds the
     * key of the last object read.
     */
    String ObjectKey="";
    ObjectDetails objectDetails;

    /**
     * The term list of the object being deleted from; set in deleteItemFromFirebase and shortened
     * by one in its completion callback.
     */
    ArrayList<TermLease> termLeaseArrayListnew;

    ValueEventListener mValueListenerObjectDetails;

    /**
     * Reference and listener are kept in fields so that onDestroy can detach the OwnerData
     * listener.
     */
    private DatabaseReference mOwnerReference;
    private ValueEventListener mOwnerListener;

    /**
     * One entry per object, pairing the object key, its ObjectDetails and its term list; it is
     * cleared and refilled on every ObjectDetails snapshot, then handed to the adapter.
     */
    ArrayList<FinalModalTermLease> termLeaseSettArrayList = new ArrayList<FinalModalTermLease>();
    /**
     * Set by deleteItemFromFirebase and cleared by the next snapshot's first object that has
     * terms; that object then keeps its terms in read order instead of being sorted.
     */
    boolean IsDelete=false;
    int deletedParentIndex=0;

    private FirebaseAuth mFirebaseAuth =  FireBaseInstance.getAuth();
    Singleton singleton = Singleton.getInstance();

    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(ActivityTermsLeaseOverview.this);

    //create new arratlist of owner and hosts
    ArrayList<OwnerAndObjectRef> ownerAndObjectRefArrayList=new ArrayList<>();

    /**
     * Request code used when starting the object setup screen; onActivityResult only forwards to
     * super.
     */
    private int REQUEST_CODE_INSERT_OBJECT = 100;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(ActivityTermsLeaseOverview.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_lease_overview);

        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.termofLeaseOverview.name(),ActivityTermsLeaseOverview.this);

        // Without connectivity only a dialog is shown: no widgets are wired and no database
        // listener is attached.
        if (ConnectivityReceiver.isConnected()){
            try {
                // A locale refresh failure is printed and ignored so that screen setup still goes
                // ahead.
                Utils.refreshLocaleForLanguage(ActivityTermsLeaseOverview.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setWidgets();

            // On the first visit the help flag is saved as "1" and the help screen is opened once.
            // This needs setWidgets to have run first, because helpLay is only assigned inside
            // setToolbarWidgets.
            if (!singleton.getModalHelpFiles().termofleaseoverview.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.termofleaseoverview.name());
                singleton.getModalHelpFiles().termofleaseoverview = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }

        }else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }

    }

    /**
     * Builds the recycler and adapter and finds both layouts before fetchOwnerHostDetail attaches
     * listeners, because the listener callbacks use all of them.
     */
    private void setWidgets() {
        addObjectImg = findViewById(R.id.addObjectImg);
        mrecyclerview_terms_of_lease = findViewById(R.id.recyclerview_terms_of_lease);
        setToolbarWidgets();
        setRecycler();

        mNoObjectLay = findViewById(R.id.noObjectLay);
        mlayout_objects = findViewById(R.id.layout_objects);

        addObjectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsHostSetup stays false until the OwnerData listener reports data, so a tap
                // before then opens owner setup rather than object setup.
                if (!IsHostSetup){
                    Intent addOwnerActivity = new Intent(ActivityTermsLeaseOverview.this,OwnerAndHostsDetails.class);
                    addOwnerActivity.putExtra("typeForDatabase","insert");
                    startActivityForResult(addOwnerActivity,RESULT_CODE_INSERT_OWNER);
                    overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                } else{
                    Intent addObjectIntent = new Intent(ActivityTermsLeaseOverview.this, ObjectSetUpAndedit.class);
                    addObjectIntent.putExtra("typeObject","insert");
                    if (ownerAndObjectRefArrayList!=null){
                        addObjectIntent.putExtra("ownersList",ownerAndObjectRefArrayList);
                    }
                    startActivityForResult(addObjectIntent,REQUEST_CODE_INSERT_OBJECT);
                    overridePendingTransition(R.anim.enter_activity,R.anim.exit_activity);
                }
            }
        });
        fetchOwnerHostDetail();
    }
    private void setToolbarWidgets() {

        mlayout_back_press = findViewById(R.id.layout_back_press);
        helpLay = findViewById(R.id.helpLay);


        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityTermsLeaseOverview.this, Help.class);
                intent.putExtra("screenType","termLeaseOverview");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //recycler_part
    private void setRecycler() {
        // Marks the RecyclerView's own size as fixed, so changes to the list contents don't force
        // a relayout of the view.
        mrecyclerview_terms_of_lease.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mrecyclerview_terms_of_lease.addItemDecoration(new SimpleDividerItemDecoration(ActivityTermsLeaseOverview.this));
        mrecyclerview_terms_of_lease.setLayoutManager(linearLayoutManager);
        mrecyclerview_terms_of_lease.setItemAnimator(new DefaultItemAnimator());

        setAdapter();

    }
    private void setAdapter() {
        // The adapter is built over termLeaseSettArrayList; later rebuilds change that list in
        // place and then notify the adapter.
        adapterParentTermLeaseSetting = new AdapterParentTermLeaseSetting(ActivityTermsLeaseOverview.this, termLeaseSettArrayList);
        mrecyclerview_terms_of_lease.setAdapter(adapterParentTermLeaseSetting);

    }
    @Override
    public  void   onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOwnerReference != null && mOwnerListener != null) {
            mOwnerReference.removeEventListener(mOwnerListener);
        }
        if (mDatabaseReferenceMainObject != null) {
            mDatabaseReferenceMainObject.removeEventListener(valueEventListener);
        }
    }
    /**
     * The progress dialog opened here is hidden by this listener when there is no owner data; when
     * there is, it is hidden by the ObjectDetails listener. The listener fires again on every
     * change under OwnerData.
     */
    private void fetchOwnerHostDetail() {
        tvNoSetup=findViewById(R.id.tvNoSetup);
        Utils.showProgressDialog(ActivityTermsLeaseOverview.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refFUser = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refFUser).child("OwnerData");
        mOwnerReference = mDatabaseReference;
        mOwnerListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any non-null OwnerData value counts as a configured host and starts loading
                // objects; otherwise the empty layout shows the no-owner message.
                if (dataSnapshot.getValue()!=null){
                    IsHostSetup=true;
                    fetchObjectsDetail();
                }else{
                    IsHostSetup=false;
                    tvNoSetup.setText(getResources().getString(R.string.aID1401));
                    mNoObjectLay.setVisibility(View.VISIBLE);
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
     * The owner listener can call this repeatedly. Removing valueEventListener from the old
     * reference before adding it to the new one keeps it registered only once.
     */
    private void fetchObjectsDetail() {
            mFirebaseDatabase = FirebaseDatabase.getInstance();
            String refFUser = "Users/" + mFirebaseAuth.getUid();

            if (mDatabaseReferenceMainObject != null) {
                mDatabaseReferenceMainObject.removeEventListener(valueEventListener);
            }
            mDatabaseReferenceMainObject = mFirebaseDatabase.getReference(refFUser).child("ObjectDetails");
            mDatabaseReferenceMainObject.addValueEventListener(valueEventListener);

    }
    //rebuilds the per-object term lists from the objects snapshot
    ValueEventListener valueEventListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // valueEventListener is a field initializer, so it exists before fetchObjectsDetail or
            // onDestroy refer to it. An empty ObjectDetails node takes the else branch and shows
            // the no-objects message.
            if (dataSnapshot.getValue() != null) {

                // The list is reused rather than replaced, because the adapter was built over this
                // same instance.
                if (termLeaseSettArrayList != null && termLeaseSettArrayList.size() > 0) {
                    termLeaseSettArrayList.clear();
                }

                    mNoObjectLay.setVisibility(View.GONE);
                    mlayout_objects.setVisibility(View.VISIBLE);

                    // Each child key is an object key, and its value is mapped onto ObjectDetails.
                    for (DataSnapshot objData : dataSnapshot.getChildren()) {
                        FinalModalTermLease finalModalTermLease = new FinalModalTermLease();
                        ObjectKey= objData.getKey();

                        finalModalTermLease.setObjectKey(ObjectKey);
                        objectDetails = objData.getValue(ObjectDetails.class);

                        if (objectDetails != null) {
                            finalModalTermLease.setObjectDetails(objectDetails);
                        }
                        ArrayList<TermLease> termLeaseArrayList = new ArrayList<>();


                        // Terms are stored as children keyed by their name, for example "TL-0",
                        // with the value read through toString.
                        if (objData.hasChild("TermsOfLease")) {
                            for (DataSnapshot termSnapshot : objData.child("TermsOfLease").getChildren()) {
                                String termName = termSnapshot.getKey();
                                String termValue = termSnapshot.getValue().toString();
                                TermLease termLease = new TermLease();
                                termLease.setTermName(termName);
                                termLease.setTermValue(termValue);
                                termLeaseArrayList.add(termLease);
                            }
                            if (termLeaseArrayList.size() > 0) {
                                // After a delete the stored keys can have a gap. For example, TL-0
                                // and TL-2 with size 2 would lose TL-2 in sortTermLeas, since
                                // index 2 exceeds the last slot 1, leaving an empty placeholder.
                                // The unsorted branch keeps both entries.
                                if (!IsDelete) {
                                    ArrayList<TermLease> sorttermLeaseArrayList = sortTermLeas(termLeaseArrayList);
                                    finalModalTermLease.setArrayListTermLeaae(sorttermLeaseArrayList);
                                } else {
                                    IsDelete=false;
                                    finalModalTermLease.setArrayListTermLeaae(termLeaseArrayList);
                                }
                            }
                        } else {
                            finalModalTermLease.setArrayListTermLeaae(termLeaseArrayList);
                        }
                        termLeaseSettArrayList.add(finalModalTermLease);
                    }
                    // The dialog is hidden after every non-empty snapshot. The adapter is
                    // refreshed only if at least one object was read.
                    Utils.hideProgressDialog();
                    if (termLeaseSettArrayList.size() > 0) {
                        setObjectDeatils();
                    }
                } else {
                    tvNoSetup.setText(getResources().getString(R.string.aID1397));
                    mNoObjectLay.setVisibility(View.VISIBLE);
                    mlayout_objects.setVisibility(View.GONE);
                    Utils.hideProgressDialog();
                }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Utils.hideProgressDialog();
        }
    };

    /**
     * Orders terms by the number after "-" in each name. It first fills a result list with one
     * empty TermLease per input term, then copies each term into the slot at its number. For
     * example, TL-2, TL-0, TL-1 becomes TL-0, TL-1, TL-2. A number beyond the last slot is skipped
     * and its slot stays empty, and a repeated number overwrites the earlier one.
     */
    private ArrayList<TermLease> sortTermLeas(ArrayList<TermLease> termLeaseArrayList){
        ArrayList<TermLease> termLeaseArrayListNew=new ArrayList<>();

        for (int i=0;i<termLeaseArrayList.size();i++){
            TermLease termLease1=new TermLease();
            termLeaseArrayListNew.add(termLease1);
        }

        for (int i=0;i<termLeaseArrayList.size();i++){
            // Each name needs a "-" followed by text; otherwise split yields one element and the
            // [1] access throws. A non-numeric suffix makes parseInt throw.
            String[] arrayTermName =termLeaseArrayList.get(i).getTermName().split("-");

            int index=0;

            if (arrayTermName[1]!=null && !arrayTermName[1].equals("")) {
                index=Integer.parseInt(arrayTermName[1]);
            }

            if (index<=termLeaseArrayListNew.size()-1){
                TermLease term = termLeaseArrayListNew.get(index);
                term.setTermName(termLeaseArrayList.get(i).getTermName());
                term.setTermValue(termLeaseArrayList.get(i).getTermValue());
                termLeaseArrayListNew.set(index,term);
            }

        }
        return termLeaseArrayListNew;
    }

    /**
     * Objects are sorted before the adapter is notified, so rows appear in name order, and then
     * the adapter's flags are reset.
     */
    private void setObjectDeatils() {
        sortListObjects(termLeaseSettArrayList);
        adapterParentTermLeaseSetting.notifyDataSetChanged();
        adapterParentTermLeaseSetting.setDefaultValueOfboolean();
    }

    //sort list by ascending order
    private void sortListObjects(ArrayList<FinalModalTermLease> termLeaseSettArrayList) {
        Collections.sort(termLeaseSettArrayList, new Comparator<FinalModalTermLease>() {
            @Override
            public int compare(FinalModalTermLease o1, FinalModalTermLease o2) {
                return o1.getObjectDetails().ObjectName.compareToIgnoreCase(o2.getObjectDetails().ObjectName);
            }
        });
    }

    /**
     * Written by the OwnerData listener and read by the add button to choose which setup screen to
     * open.
     */
    boolean IsHostSetup=false;
    /**
     * Request code used when starting owner setup from the add button.
     */
    private int RESULT_CODE_INSERT_OWNER = 200;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a one-second delay on a Handler, replaces the object's whole TermsOfLease node with
     * the given list, renamed by position. For example, values a and c become {TL-0: a, TL-1: c}.
     * Because setValue overwrites the node, keys left over from before, such as TL-2, disappear.
     */
    public void UpdateDeatilsInFirebaseAfterDrag(final ArrayList<TermLease> termLeaseArrayList, final int parentIndex,
                                                 final String objectKey){

        int delay = 1000; // 1000 milliseconds == 1 second
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                mFirebaseDatabase = FirebaseDatabase.getInstance();
                String refFUser = "Users/" + mFirebaseAuth.getUid();
                mDatabaseReference = mFirebaseDatabase.getReference(refFUser).child("ObjectDetails");
                HashMap hashMap = new HashMap();

                ArrayList<TermLease> renumberedTerms=new ArrayList<>();

                // The new name depends only on list position, so the stored numbers always run
                // from 0 with no gaps, and sortTermLeas can later place every term.
                for (int i=0;i<termLeaseArrayList.size();i++){
                    String termNameNew="TL"+"-"+i;
                    String termValue=termLeaseArrayList.get(i).getTermValue();
                    hashMap.put(termNameNew,termValue);

                    TermLease termLease=new TermLease();
                    termLease.setTermName(termNameNew);
                    termLease.setTermValue(termValue);
                    termLease.setShowIconDrag(false);
                    renumberedTerms.add(termLease);
                }

                mDatabaseReference.child(objectKey).child("TermsOfLease").setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete fires on failure as well as success, so the local list is
                        // replaced only when the write succeeded.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // parentIndex is a position in termLeaseSettArrayList, which snapshot
                        // rebuilds during the delay replace with new entries in name order. The
                        // renumbered copies, with drag icons off, go into whichever entry now sits
                        // at that position.
                        termLeaseSettArrayList.get(parentIndex).setArrayListTermLeaae(renumberedTerms);
                        adapterParentTermLeaseSetting.setDefaultValueOfboolean();
                        adapterParentTermLeaseSetting.notifyDataSetChanged();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Shows the database error message in a dialog; the completion listener
                        // above has already skipped the local update.
                        Utils.showDialog(ActivityTermsLeaseOverview.this, e.getMessage());
                    }
                });
            }
        }  , delay);
    }

    /**
     * Shows progress, sets IsDelete for the next snapshot, removes one term node by its stored
     * name, and then renumbers the terms that remain.
     */
    public void deleteItemFromFirebase(final int parent_Pos, final int child_Pos) {
        Utils.showProgressDialog(ActivityTermsLeaseOverview.this);
        IsDelete=true;
        // Captured before the removal starts, so the completion callback works on the term list as
        // it was when the delete was requested.
        termLeaseArrayListnew=termLeaseSettArrayList.get(parent_Pos).getArrayListTermLeaae();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        String refFUser = "Users/" + mFirebaseAuth.getUid();
        mDatabaseReference = mFirebaseDatabase.getReference(refFUser).child("ObjectDetails");

        mDatabaseReference.child(termLeaseSettArrayList.get(parent_Pos).getObjectKey()).child("TermsOfLease").child
                (termLeaseSettArrayList.get(parent_Pos).getArrayListTermLeaae().get(child_Pos).getTermName())
                .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // onComplete runs whether or not the removal succeeded. The dialog is hidden and
                // the local row is dropped in both cases.
                deletedParentIndex=parent_Pos;
                Utils.hideProgressDialog();

                // Guards remove against an empty or missing list; child_Pos must still be within
                // its bounds.
                if (termLeaseArrayListnew!=null && termLeaseArrayListnew.size()>0){
                    termLeaseArrayListnew.remove(child_Pos);
                }

                // The renumbering write happens only while the entry at deletedParentIndex still
                // lists terms, and it uses termLeaseArrayListnew minus the deleted row.
                if(termLeaseSettArrayList.get(deletedParentIndex).getArrayListTermLeaae().size() > 0) {
                    UpdateDeatilsInFirebaseAfterDrag(termLeaseArrayListnew, deletedParentIndex, termLeaseSettArrayList.get(deletedParentIndex).getObjectKey());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Left empty; the progress dialog is already hidden by onComplete, which also runs on
            // failure.
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }



}
