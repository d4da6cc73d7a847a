/*
 * Reads the user's stored SubscriptionTable from Firebase once and, at the same time, connects a
 * Play BillingClient. Both callbacks end in restorePurchases, which acts only after both have
 * finished. updatePlans merges the Play prices and the stored plan into the carousel cards and
 * runs again whenever either one arrives. A card tap starts the billing flow, and the result comes
 * back through purchasesUpdatedListener. handlePurchase then acknowledges the purchase, and
 * updateDetailsInFireBase writes SubscriptionTable and then TempTable/Subscription before the
 * screen closes. Offline, nothing is loaded and only a dialog is shown.
 */
package com.galvetec.activities.home.menuHome;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvetec.R;
import com.galvetec.adapters.accountStatusSubscription.AdapterSubscription;
import com.galvetec.adapters.accountStatusSubscription.AdapterSubscriptionCarousel;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.SubscriptionModel;
import com.galvetec.models.accountstatus.ModalSubscriptionCarousel;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.utils.ConnectivityReceiver;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Singelton.Singleton;
import com.galvetec.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.obnotro.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the current plan, the eight Play subscription plans and the Free/Advance comparison, and
 * buys a plan through Play Billing. Only a completed purchase of one of R.array.arrayProductIds
 * (bought here, or found unrecorded on start) is written to SubscriptionTable and
 * TempTable/Subscription; the screen then finishes with RESULT_OK.
 */
public class AccountStatus extends BaseActivity implements AdapterSubscriptionCarousel.AdapterSubscriptionCarouselNavigator {

    // Rooms per plan pair; index in arrayProductIds / 2 (even index = 30 days, odd = 365 days),
    // as in Home.UpdateDetailsInFireBase.
    private static final String[] ROOMS_OF_PLAN = {"1", "5", "10", "50"};

    private LinearLayout mImgBackPress;
    private TextViewFont mTvPlanType, mTvPlanRooms, mTvPlanEndDate;
    private AdapterSubscriptionCarousel adapterSubscriptionCarousel;
    /**
     * A fixed-size list in resource order. A product's index decides its rooms and period, so
     * updatePlans, onClickItem and updateDetailsInFireBase all depend on this order. It can hold
     * at most eight ids, because i / 2 indexes the four entries of ROOMS_OF_PLAN.
     */
    private List<String> arrayListOfProductIds;
    /**
     * Keyed by product id and filled only by querySkuDetails. Until then every card shows an empty
     * price and every tap is refused.
     */
    private HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

    private BillingClient billingClient;
    /**
     * readyToPurchase is set when billing setup succeeds and cleared on disconnect. tableLoaded is
     * set only in the Firebase onDataChange, so a cancelled read means no restore ever happens.
     * restoreChecked makes restorePurchases do its work at most once.
     */
    private boolean readyToPurchase = false, tableLoaded = false, restoreChecked = false;

    private DatabaseReference mDatabaseReference;
    /**
     * Null until the read finds a value, or until a new plan is written successfully.
     */
    private SubscriptionTable subscriptionTable;
    Singleton singleton = Singleton.getInstance();

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Cancelled or failed flows grant nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only the first purchase with one of our ids is handled; any others in the
                    // same update are ignored.
                    if (arrayListOfProductIds.contains(purchase.getSku())) {
                        handlePurchase(purchase);
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_status);
        arrayListOfProductIds = Arrays.asList(getResources().getStringArray(R.array.arrayProductIds));
        initViews();
        // Connectivity is checked once. Offline, mDatabaseReference and billingClient stay null
        // and readyToPurchase stays false, so a card tap only shows the dialog.
        if (ConnectivityReceiver.isConnected()) {
            mDatabaseReference = FireBaseInstance.getReferenceDatabase(FireBaseInstance.getFirebaseUserId());
            // The Firebase read and the billing setup run concurrently and can finish in either
            // order, which is why restorePurchases checks both flags.
            getSubscriptionTableData();
            initializeBilling();
        } else {
            Utils.showDialog(this, getString(R.string.aID1547));
        }
    }

    private void initViews() {
        mImgBackPress = findViewById(R.id.imgBackPress);
        mTvPlanType = findViewById(R.id.tvPlanType);
        mTvPlanRooms = findViewById(R.id.tvPlanRooms);
        mTvPlanEndDate = findViewById(R.id.tvPlanEndDate);

        RecyclerView rvPlans = findViewById(R.id.rvSubscriptionCarousel);
        rvPlans.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterSubscriptionCarousel = new AdapterSubscriptionCarousel(new ArrayList<ModalSubscriptionCarousel>(), this);
        rvPlans.setAdapter(adapterSubscriptionCarousel);
        // At this point there is no stored plan and no price yet, so the cards show empty prices
        // and none is marked.
        updatePlans();

        RecyclerView rvFeatures = findViewById(R.id.rvSubscriptionFeatures);
        rvFeatures.setLayoutManager(new LinearLayoutManager(this));
        rvFeatures.setAdapter(new AdapterSubscription(this, getFeatures()));

        mImgBackPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private ArrayList<SubscriptionModel> getFeatures() {
        ArrayList<SubscriptionModel> list = new ArrayList<>();
        addFeature(list, "Rooms", "1", "1 - 50");
        addFeature(list, "Duration", "7 days", "30 / 365 days");
        addFeature(list, "New stays, calendar and search", "check", "check");
        addFeature(list, "Guest letters", "check", "check");
        addFeature(list, "Past bookings", "-", "check");
        addFeature(list, "Cancelled and changed bookings", "-", "check");
        addFeature(list, "Channel administration", "-", "check");
        addFeature(list, "Share room calendar", "-", "check");
        addFeature(list, "Guest import and export", "-", "check");
        addFeature(list, "Financial report", "-", "check");
        addFeature(list, "Fellow-traveller report", "-", "check");
        addFeature(list, "More than one owner", "-", "check");
        addFeature(list, "Device calendar and contacts", "-", "check");
        addFeature(list, "No ads", "-", "check");
        return list;
    }

    private void addFeature(ArrayList<SubscriptionModel> list, String feature, String free, String advance) {
        SubscriptionModel model = new SubscriptionModel();
        model.setSubscriptionFeaturedType(feature);
        model.setSubscriptionFeatureFree(free);
        model.setSubscriptionFeatureAdvance(advance);
        list.add(model);
    }

    /**
     * Rebuilds the eight plan cards from the product ids, the Play prices known so far and the
     * current plan (a card is green when it is the recorded, unexpired Advance plan).
     */
    private void updatePlans() {
        ArrayList<ModalSubscriptionCarousel> list = new ArrayList<>();
        for (int i = 0; i < arrayListOfProductIds.size(); i++) {
            String sku = arrayListOfProductIds.get(i);
            ModalSubscriptionCarousel item = new ModalSubscriptionCarousel();
            // For example, i = 0 gives "1 room", Monthly. i = 3 gives i / 2 = 1, so "5 rooms", and
            // the odd index makes it Yearly.
            item.setRooms(ROOMS_OF_PLAN[i / 2] + (i / 2 == 0 ? " room" : " rooms"));
            item.setTimeperiod(i % 2 == 0 ? "Monthly" : "Yearly");
            SkuDetails skuDetails = skuDetailsHashMap.get(sku);
            item.setPrice(skuDetails != null ? skuDetails.getPrice() : "");
            // A card is marked only if the type is Advance, the stored receipt is exactly this
            // product id, and the end date has not passed. A Free plan marks no card.
            item.setSubscripbed(subscriptionTable != null
                    && subscriptionTable.SubscriptionType.equalsIgnoreCase("Advance")
                    && sku.equals(subscriptionTable.SubscriptionReceipt)
                    && !isExpired(subscriptionTable));
            list.add(item);
        }
        adapterSubscriptionCarousel.updateList(list);
    }

    private void showCurrentPlan() {
        if (subscriptionTable != null) {
            // Shows the stored strings exactly as they are. If no plan is stored, the labels keep
            // their layout text.
            mTvPlanType.setText("Plan: " + subscriptionTable.SubscriptionType);
            mTvPlanRooms.setText("Rooms: " + subscriptionTable.NumOfRoomSubscribed);
            mTvPlanEndDate.setText("Valid until: " + subscriptionTable.SubscriptionEndDate);
        }
    }

    private boolean isExpired(SubscriptionTable table) {
        Date endDate = Utils.ChangeDateObject(table.SubscriptionEndDate);
        // An end date that is missing or cannot be parsed counts as expired. after() is strict, so
        // a current date equal to the end date still counts as valid.
        return endDate == null || Utils.ChangeDateObject(Utils.getCurrentDate()).after(endDate);
    }

    private void getSubscriptionTableData() {
        // A single read. onCancelled does nothing, so tableLoaded stays false and restorePurchases
        // never passes its guard.
        mDatabaseReference.child("SubscriptionTable").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    subscriptionTable = dataSnapshot.getValue(SubscriptionTable.class);
                }
                tableLoaded = true;
                showCurrentPlan();
                updatePlans();
                // This is one of two callers, the other being billing setup. Whichever finishes
                // second actually runs the restore.
                restorePurchases();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void initializeBilling() {
        // The billing library requires enablePendingPurchases() before build().
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup leaves readyToPurchase false, and nothing retries the connection.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    readyToPurchase = true;
                    querySkuDetails();
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here, so purchases stay blocked for the rest of this
                // activity's life.
                readyToPurchase = false;
            }
        });
    }

    private void querySkuDetails() {
        // Ids that Play does not return are simply absent from skuDetailsHashMap, so their cards
        // keep an empty price and refuse taps.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(arrayListOfProductIds)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsHashMap.put(skuDetails.getSku(), skuDetails);
                    }
                    // Rebuilds the cards so that the prices just loaded appear.
                    updatePlans();
                }
            }
        });
    }

    /**
     * Once both the stored plan and billing are ready: a Play subscription of ours that is not
     * yet recorded (unacknowledged, another receipt, or the recorded plan has run out) is handled
     * like a new purchase.
     */
    private void restorePurchases() {
        if (!tableLoaded || !readyToPurchase || restoreChecked) {
            return;
        }
        // Set before querying, so later calls from the other callback return at once.
        restoreChecked = true;
        // queryPurchases answers synchronously from the library's cache of the user's
        // subscriptions.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesResult.getPurchasesList() != null) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                if (arrayListOfProductIds.contains(purchase.getSku())) {
                    // A purchase is skipped only if it is acknowledged, its id equals the stored
                    // receipt, and that plan is still running. For example, if Play still reports
                    // a subscription whose stored plan has expired, handlePurchase writes a fresh
                    // plan starting today.
                    boolean recorded = purchase.isAcknowledged() && subscriptionTable != null
                            && purchase.getSku().equals(subscriptionTable.SubscriptionReceipt)
                            && !isExpired(subscriptionTable);
                    if (!recorded) {
                        handlePurchase(purchase);
                    }
                    // Only the first owned subscription among our ids is considered.
                    break;
                }
            }
        }
    }

    @Override
    public void onClickItem(int position, ModalSubscriptionCarousel item) {
        // position indexes the product list, which relies on updatePlans building the cards in the
        // same order.
        SkuDetails skuDetails = skuDetailsHashMap.get(arrayListOfProductIds.get(position));
        // Covers being offline, a failed or lost billing connection, and a price that has not
        // loaded yet.
        if (!readyToPurchase || skuDetails == null) {
            Utils.showDialog(this, "The plans could not be loaded from Google Play. Please try again later.");
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The outcome arrives in purchasesUpdatedListener, not here.
        billingClient.launchBillingFlow(this, flowParams);
    }

    /**
     * Acknowledges the purchase if needed and, once Play has accepted it, records the plan.
     */
    private void handlePurchase(final Purchase purchase) {
        // Already acknowledged, which is the case for purchases found by restorePurchases, so the
        // plan can be recorded straight away.
        if (purchase.isAcknowledged()) {
            updateDetailsInFireBase(purchase.getSku());
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Runs asynchronously. If it fails, nothing is recorded and the purchase stays
        // unacknowledged, so the next restore check handles it again.
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    updateDetailsInFireBase(purchase.getSku());
                }
            }
        });
    }

    /**
     * Same mapping and fields as Home.UpdateDetailsInFireBase; then mirrors the plan into
     * TempTable/Subscription and the Singleton and returns RESULT_OK.
     */
    private void updateDetailsInFireBase(String sku) {
        // Every caller has already checked that sku is in the list, so index is at least 0.
        int index = arrayListOfProductIds.indexOf(sku);
        // For example, index 6 is even, so the plan is 30 days with ROOMS_OF_PLAN[3] = "50" rooms.
        // Index 7 is the same room count for 365 days.
        int days = index % 2 == 0 ? 30 : 365;
        // The end date is today plus the plan's days, and the renew date is left empty.
        final SubscriptionTable table = new SubscriptionTable(ROOMS_OF_PLAN[index / 2], String.valueOf(days),
                Utils.addDaysInDate(Calendar.getInstance().getTime(), days), sku, "", Utils.getCurrentDate(), "Advance");

        // updateChildren changes only these seven keys; any other child of SubscriptionTable is
        // kept.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("NumOfRoomSubscribed", table.NumOfRoomSubscribed);
        hashMap.put("SubscriptionDuration", table.SubscriptionDuration);
        hashMap.put("SubscriptionEndDate", table.SubscriptionEndDate);
        hashMap.put("SubscriptionReceipt", table.SubscriptionReceipt);
        hashMap.put("SubscriptionRenewDate", table.SubscriptionRenewDate);
        hashMap.put("SubscriptionStartDate", table.SubscriptionStartDate);
        hashMap.put("SubscriptionType", table.SubscriptionType);

        // The TempTable copy carries only rooms, duration, end date and type.
        final HashMap<String, Object> hashMapTemp = new HashMap<>();
        hashMapTemp.put("NumOfRoomSubscribed", table.NumOfRoomSubscribed);
        hashMapTemp.put("SubscriptionDuration", table.SubscriptionDuration);
        hashMapTemp.put("SubscriptionEndDate", table.SubscriptionEndDate);
        hashMapTemp.put("SubscriptionType", table.SubscriptionType);

        // Hidden again on both the failure path and the final completion.
        Utils.showProgressDialog(this);
        mDatabaseReference.child("SubscriptionTable").updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // On failure the screen stays open and the local and Singleton state are left as
                // they were.
                if (!task.isSuccessful()) {
                    Utils.hideProgressDialog();
                    Utils.showDialog(AccountStatus.this, task.getException() != null ? task.getException().getMessage() : "Error");
                    return;
                }
                // The local and Singleton copies are updated only after the main write has
                // succeeded.
                subscriptionTable = table;
                singleton.setSubscriptionTable(table);
                // This write's result is not checked; the screen closes whether it succeeds or
                // not.
                mDatabaseReference.child("TempTable").child("Subscription").updateChildren(hashMapTemp).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Utils.hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // billingClient is null when the screen was opened offline.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
