/*
 * Lets the user add a new term-of-lease text to an object, or edit an existing one, and hands the
 * resulting list back to the calling screen. onCreate reads the lists, indices, mode and object
 * from the intent extras, binds the views and shows the terms in a RecyclerView. The add button
 * writes the text under ObjectDetails/objectKey/TermsOfLease in the user's Firebase database node,
 * and each successful write patches both local lists and refreshes the adapter. typeOfObj acts as
 * a shared mode flag: it starts as "update" when an existing item is edited and switches to
 * "insert" once that edit completes or is dropped. Back navigation returns parentItemIndex and the
 * updated list through setResult.
 */
package com.galvetec.activities.settings.termsOfLease;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.adapters.termsOfLeaseSetting.AdapterAddTermOfLease;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.termofLease.TermLease;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.obnotro.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTermsOfLease extends BaseActivity {

    AdapterAddTermOfLease adapterAddTermOfLease;
    DatabaseReference databaseReference;
    LinearLayout helpLay;
    /**
     * The list the adapter displays. New terms are inserted at index 0, and in update mode
     * childItemIndex selects the edited item here.
     */
    ArrayList<TermLease> childleaseSettArrayList = new ArrayList<>();
    /**
     * The list sent back to the caller. New terms are appended at its end, and childItemIndex must
     * point to the same term here as in the displayed list.
     */
    ArrayList<TermLease> childleaseSettArrayListUpdated = new ArrayList<>();
    int parentItemIndex = 0;
    int childItemIndex = 0;
    /**
     * Only "update", compared case-insensitively, enables edit mode. Any other value makes the add
     * button insert.
     */
    String typeOfObj = "";
    String term_of_lease_name = "";
    String mUid = "";
    String objectKey = "";
    /**
     * Passed to setResult as the result code, so the caller receives 100 rather than RESULT_OK.
     */
    int RESULT_CODE = 100;
    FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    ObjectDetails objectDetails;
    boolean IsUpdate = false;
    Singleton singleton = Singleton.getInstance();
    /**
     * Built with this at field initialisation, before onCreate has run.
     */
    SaveHelpFileStatus saveHelpFileStatus = new SaveHelpFileStatus(this);
    private EditTextFont medt_new_term_of_lease;
    private RecyclerView mrecycle_add_term_of_lease;
    private LinearLayout img_add_object_termLease;
    private TextViewFont mtv_obj_name;
    private CircleImageView img_obj;
    LinearLayout mlayout_back_press;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_lease_edit_new);
        FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.termOfLeaseEditNew.name(), this);
        // All setup happens only while a connection exists. Offline, the views are never bound and
        // only a dialog appears, though back navigation still returns a result.
        if(ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(ActivityTermsOfLease.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // databaseReference is assigned only when a signed-in user exists, and every later
            // write goes through it.
            getUserUid();
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("listChildItems")) {
                    childleaseSettArrayList = (ArrayList<TermLease>) getIntent().getSerializableExtra("listChildItems");
                }
                if (bundle.containsKey("parentItemIndex")) {
                    parentItemIndex = getIntent().getIntExtra("parentItemIndex", 0);
                }
                if (bundle.containsKey("childItemIndex")) {
                    childItemIndex = getIntent().getIntExtra("childItemIndex", 0);
                }
                if (bundle.containsKey("typeOfObj")) {
                    typeOfObj = getIntent().getStringExtra("typeOfObj");
                }
                if (bundle.containsKey("listChildItemsUpdated")) {
                    childleaseSettArrayListUpdated = (ArrayList<TermLease>) getIntent().getSerializableExtra("listChildItemsUpdated");
                }
                if (bundle.containsKey("objectDetails")) {
                    objectDetails = (ObjectDetails) getIntent().getSerializableExtra("objectDetails");
                }
                if (bundle.containsKey("objectKey")) {
                    objectKey = getIntent().getStringExtra("objectKey");
                }
            }
            // Views must be bound before setRecycler and the help click below use them.
            setWidgets();
            if (childleaseSettArrayList != null) {
                // In edit mode the term being edited is hidden in both lists while its text sits
                // in the edit box. Both lists must therefore hold an item at childItemIndex.
                if (typeOfObj.equalsIgnoreCase("update")) {
                    childleaseSettArrayList.get(childItemIndex).setItemVisible(false);
                    childleaseSettArrayListUpdated.get(childItemIndex).setItemVisible(false);
                }
                setRecycler();
            }
            // Shows help only once. The flag is persisted and set to "1" in the singleton, then
            // helpLay (already bound by setToolbar) is clicked to open the help screen.
            if (!singleton.getModalHelpFiles().termofleaseeditnew.equals("1")) {
                saveHelpFileStatus.updateSaveStatus(HelpFiles.termofleaseeditnew.name());
                singleton.getModalHelpFiles().termofleaseeditnew = "1";
                singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                helpLay.performClick();
            }
        }else
        {
            Utils.showDialog(ActivityTermsOfLease.this,getString(R.string.aID1547));
        }

    }


    private void getUserUid() {

        if (mAuthFirebase != null) {
            FirebaseUser currentUser = mAuthFirebase.getCurrentUser();
            if (currentUser != null) {
                mUid = currentUser.getUid();
                databaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }

    }

    /**
     * setToolbar binds helpLay and the back layout. The remaining views are found before
     * setClickListeners and setDataInViews use them.
     */
    private void setWidgets() {

        setToolbar();
        medt_new_term_of_lease = findViewById(R.id.edt_new_term_of_lease);
        mrecycle_add_term_of_lease = findViewById(R.id.recycle_add_term_of_lease);
        img_add_object_termLease = findViewById(R.id.img_add_object_termLease);
        mtv_obj_name = findViewById(R.id.tv_obj_name);
        img_obj = findViewById(R.id.img_obj);
        setClickListeners();
        setDataInViews();
    }

    /**
     * The header shows a label followed by the object name. In edit mode the edit box is prefilled
     * with the current text of the term at childItemIndex.
     */
    private void setDataInViews() {

        if (objectDetails != null) {
            mtv_obj_name.setText(getString(R.string.aID501) + " " + objectDetails.ObjectName);
            // ObjectImage is treated as a storage path. A null, empty or "false" value falls back
            // to the placeholder drawable.
            if (objectDetails.ObjectImage != null && !objectDetails.ObjectImage.equals("") && !objectDetails.ObjectImage.equalsIgnoreCase("false")) {

                StorageReference mStorageRef = FirebaseStorage.getInstance().getReference().child(objectDetails.ObjectImage);

                Glide.with(this)
                        .using(new FirebaseImageLoader())
                        .load(mStorageRef)
                        .into(img_obj);
            } else {

                img_obj.setImageDrawable(getResources().getDrawable(R.drawable.first_name));
            }
        }

        if (typeOfObj.equalsIgnoreCase("update")) {
            //update mode
            if (childleaseSettArrayList != null && childleaseSettArrayList.size() > 0) {
                term_of_lease_name = childleaseSettArrayList.get(childItemIndex).getTermValue();
                medt_new_term_of_lease.setText(term_of_lease_name);

            }
        }

    }

    /**
     * Example of the decision: in update mode, text "Monthly" left unchanged drops the edit
     * without a write, while "Weekly" triggers an update write. Outside update mode any non-empty
     * text is inserted. Empty text leaves the screen in update mode and shows a dialog otherwise.
     */
    private void setClickListeners() {

        img_add_object_termLease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty string counts as empty, so whitespace-only text is
                // written.
                if (!medt_new_term_of_lease.getText().toString().equals("")) {
                    Utils.hideSoftKeyboard(ActivityTermsOfLease.this);
                    if (typeOfObj.equalsIgnoreCase("update")) {
                        // Unchanged text needs no database write. The mode goes back to insert and
                        // the hidden item is shown again.
                        if (childleaseSettArrayList.get(childItemIndex).getTermValue().equals(medt_new_term_of_lease.getText().toString())) {
                            typeOfObj = "insert";
                            medt_new_term_of_lease.setText("");
                            childleaseSettArrayList.get(childItemIndex).setItemVisible(true);
                            childleaseSettArrayListUpdated.get(childItemIndex).setItemVisible(true);
                            adapterAddTermOfLease.notifyDataSetChanged();
                        } else {
                            addTermOfLeaseInFirebase("update", medt_new_term_of_lease.getText().toString());
                        }
                    } else {

                        addTermOfLeaseInFirebase("insert", medt_new_term_of_lease.getText().toString());
                    }


                } else {
                    if(typeOfObj.equalsIgnoreCase("update"))
                    {
                        onBackPressed();
                    }
                    else {
                        Utils.showDialog(ActivityTermsOfLease.this, getString(R.string.aID509));
                    }
                }

            }
        });
    }

    //Add or update a term of lease
    private void addTermOfLeaseInFirebase(String type, final String value) {
        // The progress dialog is hidden in each completion listener, whether the write succeeded
        // or not.
        Utils.showProgressDialog(ActivityTermsOfLease.this);
        if (type.equalsIgnoreCase("update")) {
            // Overwrites the value stored under the edited term's key (its getTermName) and leaves
            // sibling terms untouched.
            databaseReference.child("ObjectDetails")
                    .child(objectKey)
                    .child("TermsOfLease")
                    .child(childleaseSettArrayList.get(childItemIndex).getTermName())
                    .setValue(value)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        // A completion listener runs whether the write succeeded or failed. The
                        // local lists change only when the task succeeded.
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Utils.hideProgressDialog();
                            if (!task.isSuccessful()) {
                                return;
                            }


                            // After a successful update both lists take the edit box text, the
                            // item becomes visible again, and the screen returns to insert mode
                            // with an empty box.
                            typeOfObj = "insert";
                            childleaseSettArrayList.get(childItemIndex).setTermValue(medt_new_term_of_lease.getText().toString());
                            childleaseSettArrayList.get(childItemIndex).setItemVisible(true);

                            childleaseSettArrayListUpdated.get(childItemIndex).setTermValue(medt_new_term_of_lease.getText().toString());
                            childleaseSettArrayListUpdated.get(childItemIndex).setItemVisible(true);

                            medt_new_term_of_lease.setText("");
                            adapterAddTermOfLease.notifyDataSetChanged();

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The failure listener adds an error dialog on top of the completion listener,
                    // which has already hidden the progress dialog.
                    Utils.showDialog(ActivityTermsOfLease.this, e.getLocalizedMessage());
                }
            });
        } else if (type.equalsIgnoreCase("insert")) {

            // The key is built from the current count before the write. For example, 3 existing
            // terms give "TL-3". The value is captured as final so the callback can reuse it.
            final String itemName = "TL-" + childleaseSettArrayList.size();
            HashMap<String, Object> termOfLease = new HashMap<String, Object>();
            termOfLease.put(itemName, value);


            // updateChildren sets only the given key, so the other terms under TermsOfLease stay
            // as they are. An existing key with the same name would be replaced.
            databaseReference.child("ObjectDetails")
                    .child(objectKey)
                    .child("TermsOfLease")
                    .updateChildren(termOfLease)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Utils.hideProgressDialog();
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // The new local item mirrors the written key and the edit box text,
                            // and its drag icon is turned off.
                            TermLease termLease = new TermLease();

                            termLease.setTermValue(medt_new_term_of_lease.getText().toString());
                            termLease.setShowIconDrag(false);
                            termLease.setTermName(itemName);

                            // The new term goes to the top of the displayed list and the end of
                            // the returned list, so the two lists' orders differ after an insert.
                            childleaseSettArrayList.add(0, termLease);
                            childleaseSettArrayListUpdated.add(termLease);
                            if (childleaseSettArrayList.size() > 0) {
                                medt_new_term_of_lease.setText("");
                                Utils.hideSoftKeyboard(ActivityTermsOfLease.this);
                                adapterAddTermOfLease.notifyDataSetChanged();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.showDialog(ActivityTermsOfLease.this, e.getLocalizedMessage());
                }
            });
        }

    }

    /**
     * The help button opens the help screen for this screen type. The back layout goes through
     * onBackPressed so that a result is always set.
     */
    private void setToolbar() {

        helpLay = findViewById(R.id.helpLay);
        helpLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityTermsOfLease.this, Help.class);
                i.putExtra("screenType", "termLeaseEditNew");
                startActivity(i);
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });
        mlayout_back_press = findViewById(R.id.layout_back_press);
        mlayout_back_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * super.onBackPressed is not called. setResultSendToActivity finishes the activity itself
     * after setting the result.
     */
    @Override
    public void onBackPressed() {
        setResultSendToActivity();
    }

    /**
     * parentItemIndex is returned so the caller knows which group the list belongs to. The list
     * returned is the updated one, not the displayed one.
     */
    private void setResultSendToActivity() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("parentItemIndex", parentItemIndex);
        returnIntent.putExtra("listChildItems", childleaseSettArrayListUpdated);
        setResult(RESULT_CODE, returnIntent);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    /**
     * A vertical linear layout with a fixed size and the default item animations.
     */
    public void setRecycler() {
        mrecycle_add_term_of_lease.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityTermsOfLease.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecycle_add_term_of_lease.setLayoutManager(linearLayoutManager);
        mrecycle_add_term_of_lease.setItemAnimator(new DefaultItemAnimator());
        setAdapter();

    }

    /**
     * The adapter receives the displayed list itself, so mutating that list and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    private void setAdapter() {
        adapterAddTermOfLease = new AdapterAddTermOfLease(ActivityTermsOfLease.this,
                childleaseSettArrayList);
        mrecycle_add_term_of_lease.setAdapter(adapterAddTermOfLease);
    }

    /**
     * Lets the edit box scroll inside a scrolling parent. The parent is told not to intercept
     * touches until the finger lifts, and ACTION_UP is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setScrollEdittextTermsOfLease() {
        medt_new_term_of_lease.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });
    }

}
