/*
 * Lets the signed-in user edit one letter text per object, for one of three letter kinds chosen by
 * comparing the intent's "toolbarTitle" extra with three string resources. Loading runs as a chain
 * of Firebase callbacks: checkDataSaved reads the saved per-object letters, getObjectListing
 * either matches them to the objects under ObjectDetails or builds default entries, and setAdapter
 * shows the shared listIndividualLetters in a RecyclerView. Tag labels insert their own text into
 * whichever letter field was last reported through setEditTestFocused. The done button writes the
 * whole list back under the same kind's node in one merge, and a successful write closes the
 * screen through showDialogSaved.
 */
package com.galvetec.activities.settings.activityAppSettings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.activities.help.Help;
import com.galvetec.activities.settings.activityAppSettings.individualletters.AdapterIndividualLetters;
import com.galvetec.activities.settings.activityAppSettings.individualletters.ModalIndividualLetter;
import com.galvetec.enums.HelpFiles;
import com.galvetec.enums.ScreenRecords;
import com.galvetec.fonts.EditTextFont;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.helper.FirebaseAnalyticsEvent;
import com.galvetec.helper.SaveHelpFileStatus;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.PrefData;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.galvetec.utils.VerticalScrollview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every step after onCreate branches on mtoolbarTitle matching R.string.aID735, aID736 or aID734,
 * and the title never changes after onCreate. A title matching none of them loads no letters, sets
 * no adapter, and a later save finds an empty list and only shows a toast.
 */
public class ActivityIndividualizeLetter extends AppCompatActivity{
    /**
     * Filled by setAdapter with one row per entry of listIndividualLetters; it is only given an
     * adapter once a load step reaches setAdapter.
     */
    RecyclerView rlIndividualLetters;
    /**
     * Firebase user id, left as "" when no user is signed in; in that case mDatabaseReference is
     * never assigned either.
     */
    String mUid = "";
    private TextViewFont mtv_toolbar_title;
    /**
     * Title taken from the intent; besides being the toolbar text, it selects the letter kind in
     * every branch of this class. It stays "" when the extra is absent, and "" matches no kind.
     */
    private String mtoolbarTitle = "";
    /**
     * Tag labels. Clicking one inserts the label's displayed text at the cursor of
     * medt_letter_details, as wired up in setListenersforTags.
     */
    private TextViewFont mtv_invoice_number_tag, mtv_object_facebook_tag, mtv_object_phone_tag, mtv_host_firstname_tag, mtv_guest_firstname_tag, mtv_object_email_tag,
            mtv_host_lastname_tag, mtv_last_name_tag, mtv_guest_salutation_tag, mtv_letter_confirmation;
    private ImageView mImg_help, mImg_donelay;
    private LinearLayout mlayout_back_press;
    /**
     * Target of tag insertion. It starts as the layout's edt_letter_details and is replaced by
     * whatever field setEditTestFocused passes in. setLetterDetails, the scroll touch handler and
     * the tag clicks all act on whatever it points to at that moment.
     */
    private EditTextFont medt_letter_details;
    private LinearLayout main_layout;
    /**
     * Per-user root returned by FireBaseInstance.getReferenceDatabase in getUserUid; every read
     * and write in this class is made below it.
     */
    private DatabaseReference mDatabaseReference;
    // The letter node that getIndividualLetterDetails listens to, and its listeners (one per
    // object), removed in onDestroy.
    private DatabaseReference mLetterReference;
    private final ArrayList<ValueEventListener> mLetterListeners = new ArrayList<>();
    /**
     * Cursor offset read by the most recent tag click and handed to setTagAtCursorPosition.
     */
    int cursorPosition = 0;
    Singleton singleton = Singleton.getInstance();
    private FirebaseAuth mAuthFirebase = FireBaseInstance.getAuth();
    VerticalScrollview verticalScrollView;
    SaveHelpFileStatus saveHelpFileStatus;
    /**
     * Letter text as setLetterDetails last left it in medt_letter_details.
     */
    String previousLetterValue = "";
    AdapterIndividualLetters adapterIndividualLetters;
    /**
     * Position stored together with the focused field by setEditTestFocused.
     */
    int focusedPos = 0;
    /**
     * Shared by the loading callbacks, every adapter built by setAdapter, and
     * saveIndividualLetter. Entries are appended and never cleared in this class, so each load
     * step adds to what the earlier steps put in.
     */
    ArrayList<ModalIndividualLetter> listIndividualLetters = new ArrayList<>();
    /**
     * Set true by checkDataSaved when the kind's node under IndividualLetters has a value.
     * getObjectListing reads it to decide between updating saved entries and creating default
     * ones.
     */
    Boolean IsDataFound = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individualize_letter);
        // Has to run before checkDataSaved, because every read there goes through
        // mDatabaseReference.
        getUserUid();
        saveHelpFileStatus = new SaveHelpFileStatus(this);
        // Without a connection only a dialog is shown. No views are bound, nothing is loaded and
        // no listeners are attached, so the screen stays inert.
        if (ConnectivityReceiver.isConnected()) {
            try {
                Utils.refreshLocaleForLanguage(ActivityIndividualizeLetter.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The containsKey check leaves mtoolbarTitle at its "" default when the extra is
            // missing, so the equals calls that follow always have a string to compare.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("toolbarTitle")) {
                mtoolbarTitle = getIntent().getStringExtra("toolbarTitle");
            }
            // Binds the views before checkDataSaved starts filling them. It also attaches
            // mImg_help's click listener, which the performClick calls below depend on.
            setWidgets();
            checkDataSaved();
            // For each kind, the help screen opens by itself only on the first visit. The flag is
            // saved through saveHelpFileStatus and set to "1" in the singleton before
            // performClick, so later visits skip it. The analytics event is logged on every visit
            // to that kind.
            if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                if (!singleton.getModalHelpFiles().changeletter.equals("1")) {
                    //shows Help dialog
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.changeletter.name());
                    singleton.getModalHelpFiles().changeletter = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    mImg_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.changeLetter.name(), this);
            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                if (!singleton.getModalHelpFiles().cancelletter.equals("1")) {
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.cancelletter.name());
                    singleton.getModalHelpFiles().cancelletter = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    mImg_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.cancelLetter.name(), this);
            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                if (!singleton.getModalHelpFiles().confirmletter.equals("1")) {
                    saveHelpFileStatus.updateSaveStatus(HelpFiles.confirmletter.name());
                    singleton.getModalHelpFiles().confirmletter = "1";
                    singleton.setModalHelpFiles(singleton.getModalHelpFiles());
                    mImg_help.performClick();
                }
                FirebaseAnalyticsEvent.addFirebaseEvent(ScreenRecords.confirmLetter.name(), this);
            }
        } else {
            Utils.showDialog(ActivityIndividualizeLetter.this, getString(R.string.aID1547));
        }
    }

    /**
     * Stores the field and position passed in. From then on, tag clicks insert into that field and
     * a touch on the scroll view clears that field's focus. For example, after a call with the
     * third row's field and pos 2, a tag goes into that row rather than into the layout field.
     */
    public void setEditTestFocused(EditTextFont editTestFocused, int pos) {
        medt_letter_details = editTestFocused;
        focusedPos = pos;
    }

    /**
     * Builds a new adapter over the same listIndividualLetters on each call, so the rows are
     * redrawn from the current list. LetterType is "change", "cancel" or "confirm" according to
     * the title. It is called once per object by getObjectListing when saved data exists, and on
     * every event of each letter-node listener.
     */
    private void setAdapter(String LetterType) {
        rlIndividualLetters.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlIndividualLetters.setLayoutManager(layoutManager);
        rlIndividualLetters.setItemAnimator(new DefaultItemAnimator());
        adapterIndividualLetters = new AdapterIndividualLetters(this, listIndividualLetters, LetterType);
        rlIndividualLetters.setAdapter(adapterIndividualLetters);
    }

    /**
     * First load step. It shows a progress dialog, reads the kind's node under
     * AppSettings/IndividualLetters once, and appends each saved child as a ModalIndividualLetter.
     * It goes on to getObjectListing whether or not anything was saved, and that call hides the
     * dialog. On a cancelled read it hides the dialog and loading stops there.
     */
    private void checkDataSaved() {
        Utils.showProgressDialog(ActivityIndividualizeLetter.this);
        if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
            mDatabaseReference.child("AppSettings").child("IndividualLetters").child("ChangeConfirmation")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // IsDataFound has to be set before getObjectListing runs, because that call
                    // chooses its branch by it. For example, a node holding two children adds two
                    // entries and sets the flag.
                    if (snapshot.getValue() != null) {
                        IsDataFound = true;
                        for (DataSnapshot item : snapshot.getChildren()) {
                            ModalIndividualLetter individualLetter = item.getValue(ModalIndividualLetter.class);
                            listIndividualLetters.add(individualLetter);
                        }
                        getObjectListing();
                    } else {
                        getObjectListing();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Utils.hideProgressDialog();
                }
            });
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
            mDatabaseReference.child("AppSettings").child("IndividualLetters").child("Cancellation")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        IsDataFound = true;
                        for (DataSnapshot item : snapshot.getChildren()) {
                            ModalIndividualLetter individualLetter = item.getValue(ModalIndividualLetter.class);
                            listIndividualLetters.add(individualLetter);
                        }
                        getObjectListing();
                    } else {
                        getObjectListing();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Utils.hideProgressDialog();
                }
            });
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
            // Same steps as the two branches above, on the Confirmation child.
            mDatabaseReference.child("AppSettings").child("IndividualLetters").child("Confirmation")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        IsDataFound = true;
                        for (DataSnapshot item : snapshot.getChildren()) {
                            ModalIndividualLetter individualLetter = item.getValue(ModalIndividualLetter.class);
                            listIndividualLetters.add(individualLetter);
                        }
                        getObjectListing();
                    } else {
                        getObjectListing();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Utils.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Second load step: a single read of ObjectDetails. The progress dialog is hidden first,
     * whatever the result. When ObjectDetails has no value, no adapter is set and the list shows
     * nothing.
     */
    private void getObjectListing() {
        mDatabaseReference.child("ObjectDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Utils.hideProgressDialog();
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot item : dataSnapshot.getChildren()) {
                        String key = item.getKey();
                        ObjectDetails object = item.getValue(ObjectDetails.class);
                        // No saved letters: each object gets a new entry with its key, its
                        // ObjectName and the kind's default text resource.
                        // getIndividualLetterDetails is called once per object, so with three
                        // objects three listeners end up on the same letter node.
                        if (!IsDataFound) {
                            if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                                ModalIndividualLetter individualLetter = new ModalIndividualLetter();
                                individualLetter.setObjectKey(key);
                                individualLetter.setObjectName(object.ObjectName);
                                individualLetter.setLetterDetails(getResources().getString(R.string.aID828));
                                listIndividualLetters.add(individualLetter);
                                getIndividualLetterDetails();
                            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                                ModalIndividualLetter individualLetter = new ModalIndividualLetter();
                                individualLetter.setObjectKey(key);
                                individualLetter.setObjectName(object.ObjectName);
                                individualLetter.setLetterDetails(getResources().getString(R.string.aID827));
                                listIndividualLetters.add(individualLetter);
                                getIndividualLetterDetails();
                            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                                ModalIndividualLetter individualLetter = new ModalIndividualLetter();
                                individualLetter.setObjectKey(key);
                                individualLetter.setObjectName(object.ObjectName);
                                individualLetter.setLetterDetails(getResources().getString(R.string.aID947));
                                listIndividualLetters.add(individualLetter);
                                getIndividualLetterDetails();
                            }
                        } else {
                            // Saved letters: the entry whose ObjectKey equals this object's key
                            // gets the object's current name and image. Objects without a saved
                            // entry are not added. Saved entries whose object no longer exists
                            // stay in the list as they were loaded.
                            for (int i = 0; i < listIndividualLetters.size(); i++) {
                                if (listIndividualLetters.get(i).getObjectKey().equals(key)) {
                                    ModalIndividualLetter individualLetter = listIndividualLetters.get(i);
                                    individualLetter.setObjectName(object.ObjectName);
                                    individualLetter.setObjectImage(object.ObjectImage);
                                    break;
                                }
                            }
                            // This branch rebuilds the adapter after every object, so with five
                            // objects setAdapter runs five times and only the last rebuild is what
                            // stays on screen.
                            if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                                setAdapter("change");
                            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                                setAdapter("cancel");
                            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                                setAdapter("confirm");
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Reads a single letter text under AppSettings/IndividualLetter, a different node from the
     * per-object IndividualLetters. A non-empty value replaces the text of every entry.
     * addValueEventListener keeps listening, so a later remote change to this value overwrites the
     * entries again and rebuilds the adapter while the screen is open; onDestroy stops it.
     */
    private void getIndividualLetterDetails() {
        if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
            // mLetterReference is reassigned to the same path on each call, so it always points at
            // the node all the stored listeners were added to, which onDestroy relies on.
            mLetterReference = mDatabaseReference.child("AppSettings").child("IndividualLetter").child("ChangeLetter");
            mLetterListeners.add(mLetterReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A null or "" value leaves each entry's text as it was, but the adapter is
                    // still rebuilt. With n listeners on this node, one remote change runs this
                    // body n times.
                    if (snapshot.getValue() != null) {
                        String letterDetails = snapshot.getValue().toString();
                        if (!letterDetails.equals("")) {
                            for (int i = 0; i < listIndividualLetters.size(); i++) {
                                ModalIndividualLetter individualLetter = listIndividualLetters.get(i);
                                individualLetter.setLetterDetails(letterDetails);
                            }
                        }
                    }

                    // mtoolbarTitle does not change after onCreate, so inside this branch only the
                    // first test can match and "change" is always chosen here.
                    if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                        setAdapter("change");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                        setAdapter("cancel");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                        setAdapter("confirm");
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // On a cancelled listen the rows are not rebuilt. setLetterDetails fills the
                    // single field held in medt_letter_details instead, either from shared
                    // preferences or with the default text.
                    setLetterDetails();
                }
            }));
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
            // Same steps as the branch above, on the CancelLetter key, ending in
            // setAdapter("cancel").
            mLetterReference = mDatabaseReference.child("AppSettings").child("IndividualLetter").child("CancelLetter");
            mLetterListeners.add(mLetterReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        String letterDetails = snapshot.getValue().toString();
                        if (!letterDetails.equals("")) {
                            for (int i = 0; i < listIndividualLetters.size(); i++) {
                                ModalIndividualLetter individualLetter = listIndividualLetters.get(i);
                                individualLetter.setLetterDetails(letterDetails);
                            }
                        }
                    }
                    if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                        setAdapter("change");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                        setAdapter("cancel");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                        setAdapter("confirm");
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    setLetterDetails();
                }
            }));
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
            // Same steps again, on the ConfirmLetter key, ending in setAdapter("confirm").
            mLetterReference = mDatabaseReference.child("AppSettings").child("IndividualLetter").child("ConfirmLetter");
            mLetterListeners.add(mLetterReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        String letterDetails = snapshot.getValue().toString();
                        if (!letterDetails.equals("")) {
                            for (int i = 0; i < listIndividualLetters.size(); i++) {
                                ModalIndividualLetter individualLetter = listIndividualLetters.get(i);
                                individualLetter.setLetterDetails(letterDetails);
                            }
                        }
                    }
                    if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                        setAdapter("change");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                        setAdapter("cancel");
                    } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                        setAdapter("confirm");
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    setLetterDetails();
                }
            }));
        }

    }

    /**
     * When there is no auth instance or no signed-in user, mUid stays "" and mDatabaseReference
     * stays null.
     */
    private void getUserUid() {
        if (mAuthFirebase != null) {
            FirebaseUser mUser = mAuthFirebase.getCurrentUser();
            if (mUser != null) {
                mUid = mUser.getUid();
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);
            }
        }
    }

    /**
     * Every view is bound before the four setup calls at the end, which attach listeners to these
     * views and would fail on unbound ones.
     */
    private void setWidgets() {
        verticalScrollView = findViewById(R.id.verticalScrollView);
        rlIndividualLetters = findViewById(R.id.rlIndividualLetters);
        mtv_invoice_number_tag = findViewById(R.id.tv_invoice_number_tag);
        mtv_object_facebook_tag = findViewById(R.id.tv_object_facebook_tag);
        mtv_object_phone_tag = findViewById(R.id.tv_object_phone_tag);
        mtv_host_firstname_tag = findViewById(R.id.tv_host_firstname_tag);
        mtv_guest_firstname_tag = findViewById(R.id.tv_guest_firstname_tag);
        mtv_object_email_tag = findViewById(R.id.tv_object_email_tag);
        mtv_host_lastname_tag = findViewById(R.id.tv_host_lastname_tag);
        mtv_last_name_tag = findViewById(R.id.tv_last_name_tag);
        mtv_guest_salutation_tag = findViewById(R.id.tv_guest_salutation_tag);
        mImg_help = findViewById(R.id.img_help);
        mtv_letter_confirmation = findViewById(R.id.tv_letter_confirmation);
        mlayout_back_press = findViewById(R.id.layout_back_press);
        main_layout = findViewById(R.id.main_layout);
        medt_letter_details = findViewById(R.id.edt_letter_details);
        mImg_donelay = findViewById(R.id.img_donelay);
        setToolbarTitle();
        setListenersforTags();
        setListeners();
        setScrollViewEdittext();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setScrollViewEdittext() {
        // Set a touch listener on the ScrollView
        verticalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on medt_letter_details as it stands at touch time. After
                // setEditTestFocused, this clears the focus of the reported row field, not the
                // layout field.
                if (medt_letter_details.hasFocus()) {
                    // Clear focus from the EditText when the ScrollView is touched
                    medt_letter_details.clearFocus();
                }
                // Return false to allow other touch events to continue processing
                return false;
            }
        });
        // Suppress the text selection action mode of the EditText
        medt_letter_details.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no cut, copy or paste bar appears.
                // The callback was attached to the field bound in setWidgets and is not moved to
                // fields passed in later.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

    }

    /**
     * Detaches every listener added by getIndividualLetterDetails, so later changes to the letter
     * node no longer rebuild an adapter for a closed screen. When no listener was added, the loop
     * body never runs and mLetterReference is not touched.
     */
    @Override
    protected void onDestroy() {
        for (ValueEventListener listener : mLetterListeners)
            mLetterReference.removeEventListener(listener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation pair after the default back handling finishes the
        // activity.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void setListeners() {
        mImg_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Help screen gets a "screenType" extra chosen from the title. When the title
                // matches no kind, the extra is not added.
                Intent intent = new Intent(ActivityIndividualizeLetter.this, Help.class);
                if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                    intent.putExtra("screenType", "confirmLetter");
                } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                    intent.putExtra("screenType", "cancelLetter");
                } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                    intent.putExtra("screenType", "changeLetter");
                }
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
        mImg_donelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done icon is the only path in this class to saveIndividualLetter.
                saveIndividualLetter();
            }
        });
    }

    /**
     * Flattens listIndividualLetters into a map keyed by ObjectKey and merges it under
     * AppSettings/IndividualLetters/<kind>. For example, entries k1 and k2 write
     * .../Confirmation/k1 and .../Confirmation/k2, each as {letterDetails, ObjectName, ObjectKey}.
     * updateChildren replaces only those keys, so saved children under other keys stay. The object
     * image is not written.
     */
    private void saveIndividualLetter() {
        if (listIndividualLetters.size() > 0) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            for (int i = 0; i < listIndividualLetters.size(); i++) {
                ModalIndividualLetter individualLetter = listIndividualLetters.get(i);
                HashMap<String, Object> childnode = new HashMap<>();
                // Takes whatever text each entry holds at save time, which the adapter rows can
                // have edited since loading.
                childnode.put("letterDetails", individualLetter.getLetterDetails());
                childnode.put("ObjectName", individualLetter.getObjectName());
                childnode.put("ObjectKey", individualLetter.getObjectKey());
                // Two entries with the same ObjectKey collapse into one map value, and the later
                // entry in the list wins.
                result.put(individualLetter.getObjectKey(), childnode);
            }
            if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
                //change confirmation letter
                mDatabaseReference.child("AppSettings").child("IndividualLetters").child("ChangeConfirmation")
                        .updateChildren(result).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        showDialogSaved(getString(R.string.aID959));
                    }
                });
            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
                //cancellation letter
                mDatabaseReference.child("AppSettings").child("IndividualLetters").child("Cancellation")
                        .updateChildren(result).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        showDialogSaved(getString(R.string.aID959));
                    }
                });
            } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
                //confirmation letter
                mDatabaseReference.child("AppSettings").child("IndividualLetters").child("Confirmation")
                        .updateChildren(result).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        showDialogSaved(getString(R.string.aID959));
                    }
                });
            }
        } else {
            // An empty list means nothing was loaded, so nothing is written and only a toast is
            // shown.
            Toast.makeText(this, getResources().getString(R.string.aID1974), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes one key under AppSettings/IndividualLetter, the node getIndividualLetterDetails
     * listens to. As in saveIndividualLetter, only a successful write shows the saved dialog.
     */
    private void saveIndividualizeLetterStatus(String letterKey, String individualLetterDetails) {
        HashMap<String, Object> result = new HashMap<>();
        result.put(letterKey, individualLetterDetails);
        mDatabaseReference.child("AppSettings").child("IndividualLetter").updateChildren(result)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete also fires for a failed write, hence the check. With the
                        // empty failure listener, a failed write is silent.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        showDialogSaved(getString(R.string.aID959));
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * A touch outside does not close the dialog, and its single button both dismisses it and
     * finishes the activity, so each successful save ends the screen. Cancelability is not
     * changed, so the back key can still close the dialog and leave the activity open.
     */
    public void showDialogSaved(String txt) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ActivityIndividualizeLetter.this).create();
        alertDialog.setMessage(txt);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(getResources().getString(R.string.aID396), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                ActivityIndividualizeLetter.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * All nine tags follow one pattern: read the selection start of the current
     * medt_letter_details at click time, then insert the tag's own displayed text there.
     */
    private void setListenersforTags() {
        mtv_invoice_number_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_invoice_number_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_object_facebook_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_object_facebook_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_object_phone_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_object_phone_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_host_firstname_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_host_firstname_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_guest_firstname_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_guest_firstname_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_object_email_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_object_email_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_host_lastname_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_host_lastname_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_last_name_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_last_name_tag.getText().toString(), cursorPosition);
            }
        });

        mtv_guest_salutation_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorPosition = medt_letter_details.getSelectionStart();
                setTagAtCursorPosition(mtv_guest_salutation_tag.getText().toString(), cursorPosition);
            }
        });
    }

    /**
     * cursorPosition must lie between 0 and the text length, as both substring calls require. The
     * whole text is replaced rather than edited in place.
     */
    private void setTagAtCursorPosition(String txtTag, int cursorPosition) {
        // Get the current text from the EditText
        String text = medt_letter_details.getText().toString();

        // Split the text into two parts based on the cursor position
        String textBeforeCursor = text.substring(0, cursorPosition);
        // Example: with the text "Dear ," and the cursor at 5, textBeforeCursor is "Dear " and
        // textAfterCursor is ",".
        String textAfterCursor = text.substring(cursorPosition);

        // Combine the text with the new tags
        String newText = textBeforeCursor + txtTag + textAfterCursor;

        // Set the new text to the EditText
        medt_letter_details.setText(newText);

        // Set the cursor position after the inserted tag
        int newCursorPosition = (textBeforeCursor + txtTag).length();
        // The cursor is placed explicitly after setText. With tag "{Name}" the example becomes
        // "Dear {Name}," with the cursor at 11, so a second tag click lands after the first tag.
        medt_letter_details.setSelection(newCursorPosition);
    }

    /**
     * Fallback run only when a letter-node listen is cancelled. For the title's kind, it shows the
     * text stored in shared preferences under that kind's key, or the kind's default string when
     * that text is empty, and sets the caption label. It touches only the field held in
     * medt_letter_details, never listIndividualLetters, so the rows and a later save are
     * unaffected.
     */
    private void setLetterDetails() {
        if (mtoolbarTitle.equals(getResources().getString(R.string.aID734))) {
            //Confirmation letter
            if (!PrefData.getStringPrefs(ActivityIndividualizeLetter.this, "individualize_confirmation_letter", "").equals("")) {
                medt_letter_details.setText(PrefData.getStringPrefs(ActivityIndividualizeLetter.
                        this, "individualize_confirmation_letter", ""));
            } else {
                medt_letter_details.setText(getResources().getString(R.string.aID947));
            }
            mtv_letter_confirmation.setText(getResources().getString(R.string.aID954));
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID736))) {
            //Cancel Letter
            if (!PrefData.getStringPrefs(ActivityIndividualizeLetter.this, "individualize_cancelation_letter", "").equals("")) {
                medt_letter_details.setText(PrefData.getStringPrefs(ActivityIndividualizeLetter.
                        this, "individualize_cancelation_letter", ""));
            } else {
                medt_letter_details.setText(getResources().getString(R.string.aID827));
            }
            mtv_letter_confirmation.setText(getResources().getString(R.string.aID953));
        } else if (mtoolbarTitle.equals(getResources().getString(R.string.aID735))) {
            //Change Letter
            if (!PrefData.getStringPrefs(ActivityIndividualizeLetter.this, "individualize_change_confirmation_letter", "").equals("")) {
                medt_letter_details.setText(PrefData.getStringPrefs(ActivityIndividualizeLetter.
                        this, "individualize_change_confirmation_letter", ""));
            } else {
                medt_letter_details.setText(getResources().getString(R.string.aID828));
            }
            mtv_letter_confirmation.setText(getResources().getString(R.string.aID955));
        }

        // Records the text the field shows after the branch above; the value stays "" when the
        // title matches no kind and the field was empty.
        previousLetterValue = medt_letter_details.getText().toString();
    }

    /**
     * Called from setWidgets, so the layout is already set when the toolbar title view is looked
     * up here and given mtoolbarTitle.
     */
    private void setToolbarTitle() {
        mtv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        mtv_toolbar_title.setText(mtoolbarTitle);
    }
}
