package com.galvetec.adapters.homeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.galvetec.R;
import com.galvetec.activities.home.Home;
import com.galvetec.activities.home.menuHome.AccountStatus;
import com.galvetec.activities.home.menuHome.UserDetails;
import com.galvetec.activities.ical.NewBookingEventsActivity;
import com.galvetec.activities.settings.amenitiesSettinsPrice.ActivityAmenitiesOverview;
import com.galvetec.activities.settings.cityTaxSettings.ActivityCityTaxOverview;
import com.galvetec.activities.settings.objectAndRooms.ObjectAndRoomsOverview;
import com.galvetec.activities.settings.ownerAndHosts.OwnersAndHostOverView;
import com.galvetec.activities.settings.seasonsAndRates.ActivitySeasonAndRates;
import com.galvetec.activities.settings.visitorTaxSetting.VisitorTaxOverview;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.tempTable.TodoTempTable;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every row's text is recomputed from arrayList.get(position) on each bind. The only state shared
 * across rows is subs_enddate and currentDate, which each dated-subscription row overwrites.
 */
public class AdapterHomeTodo extends RecyclerView.Adapter<AdapterHomeTodo.HolderView> {
    /**
     * Held by reference, so changes the caller makes to this list are what getItemCount and every
     * delayed bind see. The delayed Runnable reads its entry by index when it runs, not when the
     * bind was requested.
     */
    private ArrayList<TodoTempTable> arrayList;
    /**
     * Used for resources and colours, and also cast to Home for setTodoVisibility and
     * overridePendingTransition. It therefore has to be the Home activity itself; any other
     * Context makes those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * Every screen opened from the click listener is launched through this instance, so results
     * from startActivityForResult are delivered to it.
     */
    private Home home;
    /**
     * Passed with every startActivityForResult call here; the newbooking route uses plain
     * startActivity and carries no code.
     */
    private int HOME_TODO_REQUEST_CODE = 10;
    /**
     * Key for AESEncryption.decrypt on owner names, set once in the constructor to the first 16
     * characters of the Firebase user id. Object, room and amenity names are displayed as stored,
     * without decryption.
     */
    String secKey = "";
    boolean IsHeaderShown = false;

    private FirebaseAuth mAuthFirebase;
    /**
     * Stays empty, and mDatabaseReference stays null, whenever getUserUid returns early because
     * there is no auth instance or no signed-in user.
     */
    private String mUid = "";
    private DatabaseReference mDatabaseReference;
    /**
     * Written only by the dated-subscription branch of a bind and compared right there. Because
     * all rows share these fields, they afterwards hold whichever row ran last.
     */
    Date subs_enddate, currentDate;


    /**
     * Stores the list, context and Home, then builds secKey and resolves the user. getUserUid runs
     * inside try/catch, so a failure there only prints a stack trace and leaves mUid empty. The
     * secKey substring sits outside the try, so an exception from it propagates out of the
     * constructor.
     */
    public AdapterHomeTodo(ArrayList<TodoTempTable> arrayList, Context context, Home home) {
        mAuthFirebase = FireBaseInstance.getAuth();
        this.arrayList = arrayList;
        this.mContext = context;
        this.home = home;

        // The id must have at least 16 characters: substring(0, 16) throws
        // StringIndexOutOfBoundsException on a shorter id, and a null id throws
        // NullPointerException.
        secKey = FireBaseInstance.getFirebaseUserId();
        secKey = secKey.substring(0, 16);
        try {
            getUserUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the current Firebase user and the database reference for that uid. Both guards
     * return silently, so the only sign of a signed-out state is mUid still being empty.
     */
    private void getUserUid() throws Exception {
        if (mAuthFirebase == null) {
            return;
        }
        FirebaseUser firebaseUser = mAuthFirebase.getCurrentUser();
        if (firebaseUser == null) {
            return;
        }
        mUid = firebaseUser.getUid();

        // The reference is fetched per uid through FireBaseInstance and kept for the adapter's
        // lifetime. This runs only from the constructor, so a later sign-in does not refresh it.
        mDatabaseReference = FireBaseInstance.getReferenceDatabase(mUid);

    }

    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType. Inflating with attachToRoot false
        // lets the RecyclerView attach the view itself, while the parent still supplies the layout
        // parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_adminstrative_layout, parent, false);
        return new HolderView(view);
    }

    /**
     * Binding is deferred: this method only marks the holder and schedules a Runnable. For the
     * first 300 ms a fresh row shows the layout's default text and has no click listener. The
     * final position is captured by the Runnable and by the click listener, which is why the
     * RecyclerView lint warning on the parameter is suppressed.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HolderView holder, @SuppressLint("RecyclerView") final int position) {
        // Keeps this holder out of the recycled pool, so the delayed Runnable writes into a view
        // that no other position will be bound to.
        holder.setIsRecyclable(false);

        // Handler() binds to the looper of the calling thread. onBindViewHolder runs on the main
        // thread, so the Runnable runs there too and may touch the views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Subscription step. A non-empty subscription value is handled by its type; an
                // empty value falls to the else branch and shows aID415. Any text set here can be
                // replaced by the owner and object checks further down, which run for every row.
                if (!arrayList.get(position).getSubscription().equals("")) {
                    String demoSubs = mContext.getResources().getString(R.string.aID413);
                    // The comparison is case-sensitive. Only the exact string "Free" takes this
                    // branch; any other value, including "free", is treated as a dated
                    // subscription.
                    if (arrayList.get(position).getSubscriptionType().equals("Free")) {

                        demoSubs = demoSubs.replace("Free", arrayList.get(position).getSubscriptionType());

                        // For the "Free" type, the subscription field is shown as it is, after the
                        // aID413 text and a space and directly before the aID414 text. Home is
                        // then told to show the to-do section.
                        holder.mTxtAdministrativeTodo.setText(demoSubs+" "+ arrayList.get(position).getSubscription() + mContext.getResources().getString(R.string.aID414));
                        ((Home)mContext).setTodoVisibility(true);
                    } else {
                        String toadyDate = mContext.getResources().getString(R.string.aID1595);
                        // The subscription field is parsed by Utils.ChangeDateObject and compared
                        // with today's date converted the same way. Date.before is strict, so the
                        // text and Home visibility change only when the end date is earlier than
                        // today; equal parsed dates leave this row untouched.
                        subs_enddate = Utils.ChangeDateObject(arrayList.get(position).getSubscription());
                        currentDate = Utils.ChangeDateObject(Utils.getCurrentDate());

                        Utils.differenceinDays(subs_enddate, currentDate);
                        if (subs_enddate.before(currentDate)) {
                            holder.mTxtAdministrativeTodo.setText(mContext.getResources().getString(R.string.aID415));
                            ((Home)mContext).setTodoVisibility(true);
                        }
                    }


                } else {
                    // An empty subscription value gets the same aID415 text as an expired one and
                    // also turns the to-do section on.
                    holder.mTxtAdministrativeTodo.setText(mContext.getResources().getString(R.string.aID415));
                    ((Home)mContext).setTodoVisibility(true);
                }

                // Runs for every row after the subscription step, so the new-event block and the
                // bottom border are always hidden in rows built here.
                holder.llNewEvent.setVisibility(View.GONE);
                holder.viewBottomBorder.setVisibility(View.GONE);


                // Message chain: flags are strings compared with "false", and each later setText
                // replaces the earlier one, so the last message written is the one shown. A
                // userData flag of "false" wins, then an owner flag of "false". The detailed
                // checks are reached only when both pass and the owner name is non-empty. With an
                // empty owner name, the subscription step's text, or the layout default, stays.
                if (arrayList.get(position).getUserData().equalsIgnoreCase("false")) {
                    holder.mTxtAdministrativeTodo.setText(R.string.aID411);
                } else if (arrayList.get(position).getOwner().equalsIgnoreCase("false")) {
                    holder.mTxtAdministrativeTodo.setText(R.string.aID412);
                } else if (!arrayList.get(position).getOwnerName().equals("")) {
                    // An empty object name selects the owner-level branch. It is an else-if chain,
                    // so only the first "false" flag is reported, in the order paypalDetails,
                    // accountDetails, ownerVatId, paymentMethod.
                    if (arrayList.get(position).getObjectName().equals("")) {
                        if (arrayList.get(position).getPaypalDetails().equalsIgnoreCase("false")) {
                            // Pattern used by every styled message: the title is fixed text plus a
                            // name, the message has its colons removed, and the two are joined as
                            // title + ":\n" + message.
                            String messageStr = mContext.getResources().getString(R.string.aID1982);
                            // The owner name passes through AESEncryption.decrypt with secKey
                            // before it is displayed.
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            // replace strips every colon from the message, so the only colon left
                            // in the text is the one joining title and message.
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            // Span end titleStr.length() + 1 covers the title plus the colon after
                            // it. For a 10-character title, the span [0, 11) makes the 10
                            // characters and the colon bold, while the newline and message keep
                            // the TextView's style. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                            // either edge out of the span.
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Uses the same range as the bold span, so the title and colon are
                            // drawn in colorBlack while the message keeps the TextView's own text
                            // colour.
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        } else if (arrayList.get(position).getAccountDetails().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1983);
                            String titleStr =mContext.getResources().getString(R.string.aID1991)+" "+ AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        } else if (arrayList.get(position).getOwnerVatId().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1980);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        } else if (arrayList.get(position).getPaymentMethod().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1981);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        } else {
                            // Reached when none of the four owner-level flags is "false". The
                            // aID425 message is shown and, unlike every other branch, its colons
                            // are kept.
                            String messageStr = mContext.getResources().getString(R.string.aID425);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr);
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                    } else {
                        // Object branch: these checks are independent ifs, not else-if, so each
                        // match overwrites the text and the last match in source order is what the
                        // user sees. For example, with ownerAddress and amenitiesKey both "false",
                        // the amenitiesKey message is displayed.
                        if (arrayList.get(position).getOwnerAddress().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1979);
                            // Address and phone messages use aID1572 as the title prefix, instead
                            // of the aID1991 used by the other owner-level messages.
                            String titleStr = mContext.getString(R.string.aID1572)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // The phone check comes after the address check, so with both flags
                        // "false" the phone message is the one left showing.
                        if (arrayList.get(position).getOwnerPhoneNumber().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1978);
                            String titleStr = mContext.getString(R.string.aID1572)+" "+ AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // The four owner-level checks repeat here with the same messages as the
                        // owner-only branch. They remain the displayed text only when no object or
                        // room check after them matches.
                        if (arrayList.get(position).getPaypalDetails().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1982);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getAccountDetails().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1983);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getOwnerVatId().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1980);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getPaymentMethod().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1981);
                            String titleStr = mContext.getResources().getString(R.string.aID1991)+" "+ AESEncryption.decrypt(arrayList.get(position).getOwnerName(), secKey);
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // Object-level checks title their message with aID1990 followed by the
                        // plain object name.
                        if (arrayList.get(position).getObjectImage().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1984);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getObjectAdditionalImages().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1985);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getObjectDescription().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1986);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getObjectTermLease().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1987);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getCity().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID418);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getSeason().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID420);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getVisitor().equalsIgnoreCase("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID421);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // From here on, the room-level checks use case-sensitive equals, so a flag
                        // of "FALSE" matches the checks above but not these.
                        if (arrayList.get(position).getRoom().equals("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID424);
                            String titleStr = mContext.getResources().getString(R.string.aID1990)+" "+ arrayList.get(position).getObjectName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // Shown for a room season price flag of "false", or whenever openScreen is
                        // exactly "seasonPrice" whatever that flag holds. The title joins room
                        // name, aID423 text, object name and season name: room R, object O and
                        // season S give "R <aID423 text> O, S".
                        if (arrayList.get(position).getRoomSeasonPrice().equals("false") || arrayList.get(position).getOpenScreen().equals("seasonPrice")) {
                            String messageStr = mContext.getResources().getString(R.string.aID422);
                            String titleStr = arrayList.get(position).getRoomName() + " " + mContext.getResources().getString(R.string.aID423) + " " + arrayList.get(position).getObjectName() + ", " + arrayList.get(position).getSeasoname();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        // Room description, image and amenities messages are titled with the room
                        // name alone.
                        if (arrayList.get(position).getRoomDesc().equals("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1988);
                            String titleStr = arrayList.get(position).getRoomName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getRoomImage().equals("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1989);
                            String titleStr = arrayList.get(position).getRoomName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getAmenities().equals("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1992);
                            String titleStr = arrayList.get(position).getRoomName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                        if (arrayList.get(position).getAmenitiesKey().equals("false")) {
                            String messageStr = mContext.getResources().getString(R.string.aID1993);
                            // The amenity-key title is the room name and the amenity name
                            // separated by a space. As the last check in the chain, its message
                            // overrides all the others when its flag is "false".
                            String titleStr = arrayList.get(position).getRoomName() + " " + arrayList.get(position).getAmenitiesName();
                            SpannableStringBuilder str = new SpannableStringBuilder(titleStr + ":\n" + messageStr.replace(":", ""));
                            str.setSpan(new StyleSpan(Typeface.BOLD), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorBlack)), 0, titleStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.mTxtAdministrativeTodo.setText(str);
                        }
                    }
                }
                // Each delayed bind sets a new listener, replacing any earlier one. The route is
                // decided at click time from the current list entry. It tests openScreen together
                // with a matching flag, and the first matching else-if branch wins, down to the
                // object-name split.
                holder.mTxtAdministrativeTodo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Booking route: passes the channel bookings list as the "bookings" extra
                        // and uses startActivity, so no result comes back for this launch.
                        if (arrayList.get(position).getOpenScreen().equals("newbooking")) {
                            final Intent intent = new Intent(mContext, NewBookingEventsActivity.class);
                            intent.putExtra("bookings", arrayList.get(position).getChannelsBookingsArrayList());
                            home.startActivity(intent);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        }
                        else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("UserDetails") && arrayList.get(position).getUserData().equalsIgnoreCase("false")) {

                            // The three UserDetails branches open the same screen and differ only
                            // in which user flag (data, phone or address) must be "false". A
                            // UserDetails entry with none of them "false" falls through to the
                            // later branches.
                            final Intent intent = new Intent(mContext, UserDetails.class);
                            // Results come back to home tagged with HOME_TODO_REQUEST_CODE. The
                            // overridePendingTransition call right after, made through the Home
                            // cast of mContext, applies the enter and exit animations to this
                            // launch.
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("UserDetails") && arrayList.get(position).getUserPhone().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, UserDetails.class);
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("UserDetails") && arrayList.get(position).getUserAddress().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, UserDetails.class);
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Owner") && arrayList.get(position).getOwner().equalsIgnoreCase("false")) {

                            // Every Owner route opens OwnersAndHostOverView with screenType
                            // "home". Any one of the five checked flags being "false" is enough.
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Owner") && arrayList.get(position).getPaypalDetails().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Owner") && arrayList.get(position).getAccountDetails().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Owner") && arrayList.get(position).getPaymentMethod().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Owner") && arrayList.get(position).getOwnerVatId().equalsIgnoreCase("false")) {
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("Subsciption")) {
                            // Matched on the literal "Subsciption", ignoring case; any other
                            // spelling skips this branch.
                            final Intent intent = new Intent(mContext, AccountStatus.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

                        } else if (arrayList.get(position).getObjectName().equals("")) {
                            // Catch-all for entries with no object name whose openScreen matched
                            // nothing above, whatever its value; they open the owner and host
                            // overview.
                            final Intent intent = new Intent(mContext, OwnersAndHostOverView.class);
                            intent.putExtra("screenType", "home");
                            home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                            ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                        } else if (!arrayList.get(position).getObjectName().equals("")) {
                            // With an object name present, the city tax, season and visitor tax
                            // checks are separate ifs keyed on different openScreen values, so at
                            // most one of them starts an activity.
                            if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("cityTax") && arrayList.get(position).getCity().equalsIgnoreCase("false")) {
                                final Intent intent = new Intent(mContext, ActivityCityTaxOverview.class);
                                intent.putExtra("screenType", "home");
                                home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            }
                            if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("season") && arrayList.get(position).getSeason().equalsIgnoreCase("false")) {
                                final Intent intent = new Intent(mContext, ActivitySeasonAndRates.class);
                                intent.putExtra("screenType", "home");
                                home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            }
                            if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("visitorTax") && arrayList.get(position).getVisitor().equalsIgnoreCase("false")) {
                                final Intent intent = new Intent(mContext, VisitorTaxOverview.class);
                                intent.putExtra("screenType", "home");
                                home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            }

                            // openScreen "room" with a room flag of "false" opens the object and
                            // room overview. Otherwise only entries with a non-empty room name
                            // reach the room-level routes.
                            if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("room") && arrayList.get(position).getRoom().equalsIgnoreCase("false")) {
                                final Intent intent = new Intent(mContext, ObjectAndRoomsOverview.class);
                                intent.putExtra("screenType", "home");
                                home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                            } else if (!arrayList.get(position).getRoomName().equals("")) {
                                // This route needs openScreen "seasonPrice" and an empty
                                // roomSeasonPrice; a value of "false" does not take it.
                                if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("seasonPrice") && arrayList.get(position).getRoomSeasonPrice().equals("")) {
                                    final Intent intent = new Intent(mContext, ActivitySeasonAndRates.class);
                                    intent.putExtra("screenType", "home");
                                    home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                    ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                                }
                                // The description, image and amenities flags under openScreen
                                // "room" all lead to ObjectAndRoomsOverview.
                                if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("room") && arrayList.get(position).getRoomDesc().equalsIgnoreCase("false")) {
                                    final Intent intent = new Intent(mContext, ObjectAndRoomsOverview.class);
                                    intent.putExtra("screenType", "home");
                                    home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                    ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                                }
                                if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("room") && arrayList.get(position).getRoomImage().equalsIgnoreCase("false")) {
                                    final Intent intent = new Intent(mContext, ObjectAndRoomsOverview.class);
                                    intent.putExtra("screenType", "home");
                                    home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                    ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                                }
                                if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("room") && arrayList.get(position).getAmenities().equalsIgnoreCase("false")) {
                                    final Intent intent = new Intent(mContext, ObjectAndRoomsOverview.class);
                                    intent.putExtra("screenType", "home");
                                    home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                    ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                                }
                                // The amenity-key route is the only one that opens
                                // ActivityAmenitiesOverview.
                                if (arrayList.get(position).getOpenScreen().equalsIgnoreCase("amenities") && arrayList.get(position).getAmenitiesKey().equalsIgnoreCase("false")) {
                                    final Intent intent = new Intent(mContext, ActivityAmenitiesOverview.class);
                                    intent.putExtra("screenType", "home");
                                    home.startActivityForResult(intent, HOME_TODO_REQUEST_CODE);
                                    ((Home)mContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                                }

                            }
                        }
                    }
                });

            }
        }, 300);


    }

    @Override
    public int getItemCount() {
        // The count is read straight from the shared list. It must therefore match what the caller
        // last reported to the adapter through the notify methods.
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per inflated item, so the delayed bind can set text and
     * visibility without searching the hierarchy again.
     */
    public class HolderView extends RecyclerView.ViewHolder {
        private TextView mTxtAdministrativeTodo;
        private ImageView mImageTodo;
        private LinearLayout llNewEvent;
        private View viewBottomBorder;


        public HolderView(View itemView) {
            super(itemView);
            // The ids come from item_home_adminstrative_layout. findViewById returns null for any
            // id that layout lacks, which would then surface as a NullPointerException in the
            // delayed bind.
            mTxtAdministrativeTodo = itemView.findViewById(R.id.textAdministrativeTodo);
            mImageTodo = itemView.findViewById(R.id.imageTodo);
            llNewEvent = itemView.findViewById(R.id.llNewEvent);
            viewBottomBorder = itemView.findViewById(R.id.viewBottomBorder);


        }
    }
}
