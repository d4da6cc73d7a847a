package com.galvetec.helper.htmlconversion;

import android.app.Activity;
import com.galvetec.models.channeladministration.ModalChannelDetails;
import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayParent;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;
import com.galvetec.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the owner, guest, room, price and VAT data for a booking, and loads the bundled HTML
 * template they are rendered into.
 */
public class HtmlConversionBooking {

    private int sizeAmenities = 0;
    private float calamountset = 0.0f;
    private Activity activity;

    private OwnerHostDetails ownerDetails;
    private RoomDetails modalRoomDetails;
    private EquipmentOfRoom modalEquipmentsOfRoom;

    private ModalChannelDetails modalChannelDetails;

    private String vatPriceSum = "";
    private String totalPriceSum = "";
    private String netPriceSum = "";
    private String total_bill = "";
    private String net_bill = "";
    private String DateLapse = "";
    private String typeOfDatabase = "";
    private String IsBusinessTravel = "";
    private String ownerImage = "";
    private String roomImage = "";
    private String guestImage = "";
    private String objectImageUrl = "";
    private String invoiceNumber = "";
    private int count1 = 0;
    private String appCurrency = "";
    private String secKey = "";
    private String Completesetdate = "";
    private String followpay_amount = "";
    private String validFromDate = "";
    private String validToDate = "";
    private String dateselect = "";
    private String noOfPeoples = "";

    private String accountImage = "";
    private String paypalImage = "";

    private ArrayList<HashMap<String, Object>> arrayListPrices;
    private ArrayList<String> standasrAmenitiesArrayList;
    private ArrayList<String> roomImages;
    private ArrayList<String> objectImages;
    private float mainamount;
    private Guest modalGuestDetails;

    private HashMap<String, Float> hashMapVats;
    private HashMap<String, Float> hashMapVatsDiscount;
    private ArrayList<ModalNewStayParent> newStayParentArrayList;
    private FinalDetails finalDetails;
    private ObjectDetails objectDetails;
    private float depositamount;
    private int subtractdate;
    private float discountamount;


    /**
     * This constructor sets only the activity. The model and list fields stay null and the string
     * fields stay empty.
     */
    public HtmlConversionBooking(Activity activity) {
        this.activity = activity;
    }

    /**
     * The lists and maps passed in are stored as the same references, so later changes by the
     * caller show up here.
     */
    public HtmlConversionBooking(final Activity activity, final OwnerHostDetails ownerDetails, final RoomDetails modalRoomDetails, String vatPriceSum,
                                 String totalPriceSum, String netPriceSum,
                                 String total_bill, String net_bill,
                                 ArrayList<String> standasrAmenitiesArrayList, String dateLapse,
                                 EquipmentOfRoom modalEquipmentsOfRoom,
                                 ArrayList<String> roomImages, ArrayList<String> objectImages,
                                 FinalDetails finalDetails, String typeOfDatabase,
                                 String isBusinessTravel, String ownerImage,
                                 String roomImage, String guestImage, String objectImageUrl,
                                 Guest guestDetails, ObjectDetails objectDetails, String invoice_number,
                                 String appCurrency, String secKey, String completesetdate,
                                 HashMap<String, Float> hashMapVats, HashMap<String, Float> hashMapVatsDiscount,
                                 ArrayList<ModalNewStayParent> newStayParentArrayList,
                                 String validFromDate, String validToDate, String noOfPeoples,
                                 ModalChannelDetails modalChannelDetails,
                                 String accountImage, String paypalImage) {
        this.activity = activity;
        this.ownerDetails = ownerDetails;
        this.modalRoomDetails = modalRoomDetails;
        this.vatPriceSum = vatPriceSum;
        this.totalPriceSum = totalPriceSum;
        this.netPriceSum = netPriceSum;
        this.total_bill = total_bill;
        this.net_bill = net_bill;
        this.standasrAmenitiesArrayList = standasrAmenitiesArrayList;
        this.DateLapse = dateLapse;
        this.modalEquipmentsOfRoom = modalEquipmentsOfRoom;
        this.roomImages = roomImages;
        this.objectImages = objectImages;
        this.finalDetails = finalDetails;
        this.typeOfDatabase = typeOfDatabase;
        this.IsBusinessTravel = isBusinessTravel;
        this.ownerImage = ownerImage;
        this.roomImage = roomImage;
        this.guestImage = guestImage;
        this.objectImageUrl = objectImageUrl;
        this.objectDetails = objectDetails;
        this.modalGuestDetails = guestDetails;
        this.invoiceNumber = invoice_number;
        this.appCurrency = appCurrency;
        this.secKey = secKey;
        this.Completesetdate = completesetdate;
        this.hashMapVats = hashMapVats;
        this.hashMapVatsDiscount = hashMapVatsDiscount;
        this.newStayParentArrayList = newStayParentArrayList;
        this.validFromDate = validFromDate;
        this.validToDate = validToDate;
        this.noOfPeoples = noOfPeoples;
        this.modalChannelDetails = modalChannelDetails;
        this.accountImage = accountImage;
        this.paypalImage = paypalImage;
    }


    private String getHtmlFileData() {
        String data = "";
        try {
            InputStream is;
            is = getClass().getResourceAsStream("/assets/html/index.html");
            // available() is taken as the whole resource length and read in a single call. The
            // bytes are decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            data = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.hideProgressDialog();
        }

        return data;
    }

    // re-applies the app language on the UI thread
    private void refreshLocale() {
        // When called from the UI thread this runs immediately. From any other thread it is
        // queued, so the caller carries on before the locale is refreshed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.refreshLocaleForLanguage(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private float getFloatValue(float amount) {
        float returnFloat = amount;
        String text = String.valueOf(amount);
        if (text != null && !text.equals("")) {
            if (text.contains(",")) {
                String mytext = text.replace(",", ".");
                returnFloat = Float.valueOf(mytext);
            }
        }

        // DecimalFormat follows the default locale, so the decimal separator may come out as a
        // comma. Swapping it for a dot lets Float.valueOf parse the result. For example, 1234.567f
        // formats as "1234.57", since the pattern has no grouping and keeps at most two decimals.
        String formatedText = new DecimalFormat("##.##").format(returnFloat);
        if (formatedText != null && !formatedText.equals("")) {
            if (formatedText.contains(",")) {
                formatedText = formatedText.replace(",", ".");
            }
        }
        return Float.valueOf(formatedText);
    }

    private String getValueTwoDecimalPlaces(String amount) {
        String returnString = amount;
        // Null and empty input are returned unchanged.
        if (returnString != null && !returnString.equals("")) {
            // Whitespace is stripped before parsing, so " 12.5 " becomes "12.50". The output uses
            // the default locale's decimal separator and is meant for display, not re-parsing. A
            // non-numeric string throws NumberFormatException.
            returnString = String.format("%.2f", Float.valueOf(returnString.replaceAll("\\s+", "")));
        }

        return returnString;
    }

    //get the child with a discount: the first one for a one-time lookup, otherwise the one matching the child name
    private ModalNewStayChild checkAndGetDiscount(String childName, boolean oneTime) {
        boolean isCheck = false;
        ModalNewStayChild modalNewStayChild = null;
        // Returns null when there is no parent list or when no child qualifies.
        if (newStayParentArrayList != null) {
            // The locale is re-applied on every lookup while the parent list is present.
            refreshLocale();

            if (oneTime) {
                if (newStayParentArrayList.size() > 0) {
                    ModalNewStayParent modalNewStayParent = newStayParentArrayList.get(0);
                    // This assumes the first parent has at least one child; an empty child list
                    // throws IndexOutOfBoundsException.
                    ModalNewStayChild modalNewStayChild1 = modalNewStayParent.getArrayListChildData().get(0);
                    if (!modalNewStayChild1.getDiscountType().equals("")) {
                        modalNewStayChild = modalNewStayChild1;
                    }
                }
                return modalNewStayChild;
            }


            // The scan starts at index 1 because the first parent is reserved for the one-time
            // lookup above. Only children with a non-empty discount type and a matching name
            // count, and the first match wins.
            for (int i = 1; i < newStayParentArrayList.size(); i++) {
                ModalNewStayParent modalNewStayParent = newStayParentArrayList.get(i);
                ArrayList<ModalNewStayChild> arrayListChildData = modalNewStayParent.getArrayListChildData();
                if (arrayListChildData.size() > 0) {
                    for (int k = 0; k < arrayListChildData.size(); k++) {
                        ModalNewStayChild modalNewStayChild1 = arrayListChildData.get(k);
                        if (!modalNewStayChild1.getDiscountType().equals("") && childName.equals(modalNewStayChild1.getChildName())) {
                            modalNewStayChild = modalNewStayChild1;
                            isCheck = true;
                            break;
                        }
                    }
                }
                if (isCheck) {
                    break;
                }
            }
        }

        return modalNewStayChild;
    }
}
