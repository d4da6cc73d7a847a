/*
 * Builds the HTML body of a downloadable individual financial report by filling a template read
 * from the app's assets. ChangesDataInHtml walks the owner list down through objects (listParent),
 * rooms (listPaymentChild) and each room's booking reports. It writes a summary table at each
 * level and a detail block for each booking, and the type argument decides whether one branch,
 * picked by ownerPos, objPos and roomPos, or whole lists are walked. Owner and guest fields are
 * decrypted with a key taken from the Firebase user id and escaped through encode. The currency
 * read in init formats the summary amounts, and changeLanguage turns amenity keys into localized
 * labels.
 */
package com.galvetec.helper.htmlconversion

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.guestAdmin.Guest
import com.galvetec.models.individualFinancialReport.ModalFinancialOwner
import com.galvetec.models.individualFinancialReport.ModalFinancialReport
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentChild
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentParent
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.regex.Matcher

// Individual Financial Report - for download the html template file is loaded here, rows are added and the placeholders replaced

class HtmlConversionIndividualFinancialReport(var activity: AppCompatActivity) {

    /**
     * Currency passed to every Utils.getCurrencySymbol call; it is filled once in init and never
     * reread, so a changed preference only shows in a new instance.
     */
    var appCurrency = ""

    init {
        // An empty result, whether the preference is missing or stored empty, falls back to the
        // app's default currency string resource.
        appCurrency = PrefData.getStringPrefs(activity, "app_currency", "")
        if (appCurrency == "") {
            appCurrency = activity.resources.getString(R.string.aID1552)
        }

    }


    /**
     * Returns the finished HTML. type sets the scope: allOwner walks every owner with all objects
     * and rooms; allobjects takes the owner at ownerPos with all its objects; particularObject
     * also fixes the object at objPos; particularRoom fixes owner, object and the room at roomPos.
     * Example: particularRoom with ownerPos 1, objPos 0, roomPos 2 emits one owner, one object and
     * one room block plus that room's bookings, because each loop breaks after its first pass. The
     * index arguments must be in range for their lists, or get throws.
     */
    fun ChangesDataInHtml(startDate: String, endDate: String, headingText: String, type: String, ownerPos: Int, objPos: Int, roomPos: Int, arrayListBookingInfo: ArrayList<ModalFinancialOwner>): String {
        var htmlText = ""
        // The template is read first; if reading fails it is an empty string, so the placeholder
        // replacements at the end yield an empty string whatever data was built.
        var templateHtml = getHtmlFileData()
        // Requests a locale refresh so the getString calls below use the app's chosen language;
        // see refreshLocale for when it takes effect.
        refreshLocale()
        var firebaseUserID = FireBaseInstance.getFirebaseUserId()
        // The first 16 characters of the user id are the AES key for every decrypt call below;
        // substring throws if the id is shorter than 16 characters.
        var secKey = firebaseUserID.substring(0, 16)
        var ownerListModal: ModalFinancialOwner? = null
        // With an empty list nothing is generated and the template comes back with an empty
        // BookingsData section.
        if (arrayListBookingInfo.size > 0) {
            for (i in 0 until arrayListBookingInfo.size) {
                // Any type string other than the four handled leaves ownerListModal null, so every
                // pass emits nothing and the report body stays empty.
                when (type) {
                    "allobjects" -> {
                        ownerListModal = arrayListBookingInfo[ownerPos]
                    }
                    "particularObject" -> {
                        ownerListModal = arrayListBookingInfo[ownerPos]
                    }
                    "particularRoom" -> {
                        ownerListModal = arrayListBookingInfo[ownerPos]
                    }
                    "allOwner" -> {
                        ownerListModal = arrayListBookingInfo[i]
                    }

                }
                // The owner name is stored encrypted; it is decrypted with secKey and then escaped
                // before insertion.
                var OwnerName = if (ownerListModal != null) encode(AESEncryption.decrypt(ownerListModal.ownerName, secKey)) else ""
                var indexText: String

                // Owners without objects are skipped entirely, with neither header nor totals.
                if (ownerListModal?.listParent != null && ownerListModal.listParent!!.isNotEmpty()) {

                    // The first owner block has no new-page class while later ones do, so each
                    // further owner starts on its own printed page; the test is on the loop index,
                    // not on how many blocks were written.
                    if (i == 0) {
                        indexText = "<div class=\"owner\"><p>" + activity.getString(
                                R.string.aID1931
                            ) + ": </p><span>" + OwnerName + "</span>"
                    } else {
                        indexText = "<div class=\"owner new-page\"><p>" + activity.getString(
                                R.string.aID1931
                            ) + ": </p><span>" + OwnerName + "</span>"
                    }

                    // Owner totals table: counts are printed as stored, amounts go through
                    // Utils.getCurrencySymbol with the app currency.
                    indexText += """<div class="view"></div><table class="list_table"><tr>
            <td>${activity.getString(R.string.aID1926)}</td>
            <td style="text-align:right">${ownerListModal?.totalOfBookings}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1927)}</td>
            <td style="text-align:right">${ownerListModal?.totalOfDays}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1929)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.roompriceNet
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1930)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.objectpriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1917)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.amnitiesPriceNet
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1920)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.amenitiesPriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1918)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.vatPriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1919)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(activity, appCurrency, ownerListModal?.invoicePriceNet)}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1923)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        ownerListModal?.invoicePriceTotal
                    )}</td>
            </tr></table></div>"""
                    // The owner block is written before its objects are examined, so it appears
                    // even when none of its objects has rooms.
                    htmlText += indexText
                    if (ownerListModal?.listParent!!.size > 0) {

                        var objectListModal: ModalIndividualPaymentParent? = null
                        var objName: String? = ""
                        var objAddress1 = ""
                        var objAddress2 = ""
                        // particularObject and particularRoom always read listParent at objPos and
                        // leave after one pass; allobjects and allOwner visit every object in
                        // order.
                        for (j in 0 until ownerListModal.listParent!!.size) {
                            when (type) {
                                "particularObject" -> {
                                    objectListModal = ownerListModal.listParent!!.get(objPos)
                                }
                                "particularRoom" -> {
                                    objectListModal = ownerListModal.listParent!!.get(objPos)
                                }
                                else -> {
                                    objectListModal = ownerListModal.listParent!!.get(j)
                                }

                            }
                            var indexText: String
                            if (objectListModal != null) {
                                objName = encode(objectListModal.objectName)
                                // objectDetails must be non-null here; the second address line
                                // joins zip and city with a space, so zip 12345 and city
                                // Springfield give 12345 Springfield.
                                objAddress1 = encode(objectListModal.objectDetails!!.ObjectStreet)
                                objAddress2 =
                                    encode(objectListModal.objectDetails!!.ObjectZip + " " + objectListModal.objectDetails!!.ObjectCity)
                            }

                            // Same paging rule as for owners: every object block after the first
                            // one of an owner starts a new page.
                            if (j == 0) {
                                indexText = "<div class=\"obj\"><p>" + activity.getString(
                                        R.string.aID1732
                                    ) + ": </p><span>" + objName + "</span>, <span>" + objAddress1 + "</span>, <span>" + objAddress2 + "</span>"
                            } else {
                                indexText = "<div class=\"obj new-page\"><p>" + activity.getString(
                                        R.string.aID1732
                                    ) + ": </p><span>" + objName + "</span>, <span>" + objAddress1 + "</span>, <span>" + objAddress2 + "</span>"
                            }

                            // Object totals table, with the same rows as the owner table except
                            // for the labels of the room and object price rows.
                            indexText += """<div class="view"></div><table class="list_table"><tr>
            <td>${activity.getString(R.string.aID1926)}</td>
            <td style="text-align:right">${objectListModal?.totalOfBookings}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1927)}</td>
            <td style="text-align:right">${objectListModal?.totalOfDays}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1924)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        objectListModal?.roompriceNet
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1925)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        objectListModal?.objectpriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1917)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        objectListModal?.amnitiesPriceNet
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1920)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        objectListModal?.amenitiesPriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1918)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                        activity,
                        appCurrency,
                        objectListModal?.vatPriceTotal
                    )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1919)}</td>
            <td style="text-align:right">${
                        Utils.getCurrencySymbol(
                            activity,
                            appCurrency,
                            objectListModal?.invoicePriceNet
                        )
                    }</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1923)}</td>
            <td style="text-align:right">${
                        Utils.getCurrencySymbol(
                            activity,
                            appCurrency,
                            objectListModal?.invoicePriceTotal
                        )
                    }</td>
            </tr></table></div>"""

                            // The object header and totals are written only when the object has at
                            // least one room; otherwise the built indexText is dropped.
                            if (objectListModal?.listPaymentChild != null && objectListModal.listPaymentChild!!.isNotEmpty()) {
                                htmlText += indexText
                                if (objectListModal?.listPaymentChild!!.size > 0) {
                                    var roomListModal: ModalIndividualPaymentChild? = null
                                    var roomBookingListModal: ArrayList<ModalFinancialReport>? =
                                        null
                                    // For particularRoom both the room summary and its bookings
                                    // come from roomPos and the loop breaks after one pass;
                                    // otherwise k walks every room. The !! makes a null room entry
                                    // throw.
                                    for (k in 0 until objectListModal!!.listPaymentChild!!.size) {
                                        roomListModal =
                                            objectListModal.listPaymentChild!!.get(if (type == "particularRoom") roomPos else k)!!
                                        roomBookingListModal = if (type == "particularRoom") {
                                            objectListModal.listPaymentChild!!.get(roomPos)!!.listReports
                                        } else {
                                            objectListModal.listPaymentChild!!.get(k)!!.listReports
                                        }
                                        // The room name is escaped but not decrypted, unlike owner
                                        // and guest data.
                                        var indexText =
                                            "<p>${activity.getString(R.string.aID1733)}: </p><span>${encode(roomListModal.roomName)}</span>"

                                        // Room totals show net and gross room prices where the
                                        // owner and object levels show room and object totals.
                                        indexText += """<div class="view"></div><table class="list_table"><tr>
            <td>${activity.getString(R.string.aID1926)}</td>
            <td style="text-align:right">${roomListModal.totalOfBookings}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1927)}</td>
            <td style="text-align:right">${roomListModal.totalOfDays}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1916)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.roompriceNet
                                        )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1922)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.roompriceTotal
                                        )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1917)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.amnitiesPriceNet
                                        )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1920)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.amenitiesPriceTotal
                                        )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1918)}</td>
            <td style="text-align:right">${
                                            Utils.getCurrencySymbol(
                                                activity,
                                                appCurrency,
                                                roomListModal.vatPriceTotal
                                            )
                                        }</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1919)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.invoicePriceNet
                                        )}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1923)}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                            activity,
                                            appCurrency,
                                            roomListModal.invoicePriceTotal
                                        )}</td>
            </tr></table></div>"""
                                        // The room div opened here is closed by the closing div at
                                        // the end of indexText, so the booking blocks written
                                        // below follow it rather than sitting inside it.
                                        htmlText += "<div class=\"room\">$indexText"

                                        // Rooms without bookings show only their summary table.
                                        if (roomBookingListModal != null && roomBookingListModal.isNotEmpty()) {


                                            if (roomBookingListModal.size > 0) {
                                                var bookingReport: ModalFinancialReport? = null
                                                for (l in 0 until roomBookingListModal.size) {
                                                    bookingReport = roomBookingListModal.get(l)
                                                    var indexText = ""


                                                    // A divider goes before every booking except the
                                                    // first in a room, so separators only appear between
                                                    // bookings.
                                                    if (l != 0) {
                                                        indexText += """<div class="view"></div>"""
                                                    }


                                                    // Each booking opens with its arrival and departure
                                                    // dates, formatted by the app's date settings.
                                                    indexText += """<h5><span>${Utils.changeDateFormatAppSettings(bookingReport.arrivalDate)}</span> - <span>${Utils.changeDateFormatAppSettings(bookingReport.departureDate)}</span></h5>"""
                                                    htmlText += indexText
                                                    // Guest, amenities, dates, status and price details
                                                    // collect in indexTextContent and are appended after
                                                    // the date header.
                                                    var indexTextContent = ""
                                                    //guest
                                                    var guest: Guest? = bookingReport.guest
                                                    // Guest name and contact fields are decrypted with
                                                    // the same key as the owner name; the salutation is
                                                    // only escaped.
                                                    indexTextContent += """<div class="content"><span>${encode(guest?.Salutation)}</span> <span>${encode(AESEncryption.decrypt(guest?.FirstName, secKey))} </span><span>${encode(AESEncryption.decrypt(guest?.LastName, secKey))}</span></div>"""
                                                    // The address line keeps the parts that are present:
                                                    // all three give street, zip, city; an empty zip
                                                    // gives street, city; otherwise an empty street
                                                    // gives zip, city and an empty city gives street,
                                                    // zip. Example: street Main St, empty zip, city
                                                    // Springfield prints Main St, Springfield. Each test
                                                    // decrypts the fields again, so one guest costs
                                                    // several decrypt calls.
                                                    if (AESEncryption.decrypt(guest?.ZipCode, secKey) != ""
                                                        &&
                                                        AESEncryption.decrypt(guest?.Street, secKey) != ""
                                                        &&
                                                        AESEncryption.decrypt(guest?.City, secKey) != ""
                                                    ) {
                                                        indexTextContent += """<div class="content"><span>${encode(AESEncryption.decrypt(guest?.Street, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.ZipCode, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.City, secKey))}</span></div>"""

                                                    } else if (AESEncryption.decrypt(guest?.ZipCode, secKey) == "") {
                                                        indexTextContent += """<div class="content"><span>${encode(AESEncryption.decrypt(guest?.Street, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.City, secKey))}</span></div>"""

                                                    } else if (AESEncryption.decrypt(guest?.Street, secKey) == "") {
                                                        indexTextContent += """<div class="content"><span>${encode(AESEncryption.decrypt(guest?.ZipCode, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.City, secKey))}</span></div>"""

                                                    } else if (AESEncryption.decrypt(guest?.City, secKey) == "") {
                                                        indexTextContent += """<div class="content"><span>${encode(AESEncryption.decrypt(guest?.Street, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.ZipCode, secKey))}</span></div>"""

                                                    } else {
                                                        indexTextContent += """<div class="content"><span>${encode(AESEncryption.decrypt(guest?.Street, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.ZipCode, secKey))}</span>, <span>${encode(AESEncryption.decrypt(guest?.City, secKey))}</span></div>"""

                                                    }

                                                    // Phone and email are always printed, separated by a
                                                    // comma, even when one of them is empty.
                                                    indexTextContent += """<div class="content"><p><span>${encode(AESEncryption.decrypt(guest?.PhoneNo, secKey))}</span>, </p><span>${encode(AESEncryption.decrypt(guest?.Email, secKey))}</span></div>"""

                                                    // Number of guests from the booking, printed as
                                                    // stored.
                                                    indexTextContent += """<div class="content"><p>${activity.resources.getString(R.string.aID225)}: <span>${bookingReport.noOfeoples}</span></p></div>"""
                                                    //amenities

                                                    var hashMapAmenity: HashMap<String, Any>? = null
                                                    // Amenity values are typed Any; only values equal to
                                                    // the strings true, false or 0 get special handling,
                                                    // and every other value is printed through its
                                                    // string form.
                                                    hashMapAmenity = bookingReport.hashMapAMenities
                                                    if (hashMapAmenity != null && hashMapAmenity.size > 0) {
                                                        var amenitiesTitleHtml = "<div class=\"content\" style=\"padding-top:0\"><p>${activity.getString(R.string.aID1458)} </p>"
                                                        // entry records whether any amenity line was
                                                        // written; if none was, the whole amenities block is
                                                        // left out.
                                                        var entry = false
                                                        for (key in hashMapAmenity.keys) {

                                                            // A true value shows the amenity with a tick image
                                                            // from the app's assets instead of text.
                                                            if (hashMapAmenity.get(key) == "true") {
                                                                amenitiesTitleHtml += "<p>${encode(changeLanguage(key))}: <span><img src=file:///android_asset/html/tick_new.svg width=\"19px\" height= \"15px\"  style=\"margin-right: -2px;\"> </span>, </p>"
                                                                entry = true
                                                            } else if (hashMapAmenity.get(key) == "false" || hashMapAmenity.get(key) == "0" || hashMapAmenity.get(key) == "0") {
                                                                // false or zero amenities are not listed
                                                            } else {
                                                                // Other values, such as a count, follow the
                                                                // localized name; key Towels with value 2 prints the
                                                                // Towels label, then 2.
                                                                amenitiesTitleHtml += "<p>${encode(changeLanguage(key))}: <span>${encode(hashMapAmenity.get(key))}</span>, </p>"
                                                                entry = true
                                                            }
                                                        }
                                                        amenitiesTitleHtml += "</div>"
                                                        if (entry) {
                                                            // Each amenity line ends with a comma, and this
                                                            // removes the last one. Example: lines A: x and B: y
                                                            // end in <span>y</span>, </p></div>; cutting at the
                                                            // last </span>, </p> and appending </span></p></div>
                                                            // gives <span>y</span></p></div>, with no trailing
                                                            // comma.
                                                            val n = amenitiesTitleHtml.lastIndexOf("</span>, </p>")
                                                            // The pattern is always found when entry is true,
                                                            // because each written line contains it after the
                                                            // title paragraph; the else branch would keep the
                                                            // text untrimmed.
                                                            if (n > 0) {
                                                                var amenitiesHtml = amenitiesTitleHtml.substring(0, n)
                                                                amenitiesHtml += "</span></p>"
                                                                amenitiesHtml += "</div>"
                                                                indexTextContent += amenitiesHtml
                                                            } else {
                                                                indexTextContent += amenitiesTitleHtml
                                                            }
                                                        }

                                                    }

                                                    // Missing dates become empty strings so the branches
                                                    // below can compare against empty; when both are
                                                    // empty no date line is written.
                                                    var bookingDate = bookingReport.bookingDate ?: ""
                                                    var changeDate = bookingReport.changeDate ?: ""
                                                    var kStatus = bookingReport.Status

                                                    if (bookingDate == "" && changeDate != "") {
                                                        indexTextContent += "<div class=\"content\" style=\"padding-top:0\"><p>" + activity.getString(
                                                                R.string.aID1746
                                                            ) + "<span>" + Utils.changeDateTimeFormatAppSettings(changeDate) + "</span></p></div>"

                                                    } else if (bookingDate != "" && changeDate == "") {
                                                        indexTextContent += "<div class=\"content\" style=\"padding-top:0\"><p>" + activity.getString(
                                                                R.string.aID1745
                                                            ) + ": <span>" + Utils.changeDateTimeFormatAppSettings(bookingDate) + "</span></p></div>"

                                                    } else if (bookingDate != "" && changeDate != "") {
                                                        // With both dates present, booking date and change
                                                        // date share one block, separated by a comma.
                                                        indexTextContent += "<div class=\"content\" style=\"padding-top:0\"><p>" + activity.getString(
                                                                R.string.aID1745
                                                            ) + ": <span>" + Utils.changeDateTimeFormatAppSettings(bookingDate) + "</span>, </p><p>" + "" + activity.getString(
                                                                R.string.aID1746
                                                            ) + ": <span>" + Utils.changeDateTimeFormatAppSettings(changeDate) + "</span></p></div>"

                                                    }

                                                    //Status
                                                    if (!kStatus.isNullOrEmpty()) {
                                                        // Case-insensitive check: an Edited status is shown
                                                        // as the fixed English word Confirmed, and any other
                                                        // non-empty status is escaped and shown as stored.
                                                        if (bookingReport.Status.equals(
                                                                "Edited",
                                                                true
                                                            )
                                                        ) {
                                                            indexTextContent += "<div class=\"content\"><p>" + activity.resources.getString(
                                                                    R.string.aID1734
                                                                ) + ": <span>" + "Confirmed" + "</span></p></div>"

                                                        } else {
                                                            indexTextContent += "<div class=\"content\"><p>" + activity.resources.getString(
                                                                    R.string.aID1734
                                                                ) + ": <span>" + encode(bookingReport.Status) + "</span></p></div>"
                                                        }
                                                    }
                                                    // One table row per VAT entry, built here and
                                                    // spliced into the booking table between the gross
                                                    // amenities row and the net invoice row.
                                                    var htmlVat = ""
                                                    var vatMap = bookingReport.vat
                                                    if (vatMap!=null&&vatMap.size>0) {
                                                        for ((key, value) in vatMap) {
                                                            // The key is the rate and becomes its label, with a
                                                            // percent sign and colon added, through
                                                            // Utils.sepratecomma_cityfactor; the amount is
                                                            // rounded by getFloatValue before currency
                                                            // formatting. Example: key 19 with value 12.345
                                                            // gives a 19%: row showing 12.35 in the app
                                                            // currency.
                                                            htmlVat += """<tr>
            <td>${activity.getString(R.string.aID898)} ${Utils.sepratecomma_cityfactor(activity, "" + key + "%:")}</td>
            <td style="text-align:right">${Utils.getCurrencySymbol(
                                                                activity,
                                                                appCurrency,
                                                                "${getFloatValue(value)}"
                                                            )}</td>
            </tr>"""
                                                        }
                                                    }


                                                    // Booking table values for days, net and gross
                                                    // prices and invoice amounts are inserted as stored,
                                                    // without the currency formatting the summary tables
                                                    // use.
                                                    indexTextContent += """<div class="contentvat" style="padding-top:0"><div class="view"></div><table class="list_table"><tr>
            <td>${activity.getString(R.string.aID1907)}</td>
            <td style="text-align:right">${bookingReport.days}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1908)}</td>
            <td style="text-align:right">${bookingReport.netRoomPrice}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1909)}</td>
            <td style="text-align:right">${bookingReport.grossroomPrice}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1910)}</td>
            <td style="text-align:right">${bookingReport.netamenitiesPrice}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1911)}</td>
            <td style="text-align:right">${
                                                        bookingReport.frossamenitiesPrice

                                                    }</td>
            </tr>${htmlVat}<tr>
            <td>${activity.getString(R.string.aID1914)}</td>
            <td style="text-align:right">${bookingReport.netinvoiceamount}</td>
            </tr><tr>
            <td>${activity.getString(R.string.aID1915)}</td>
            <td style="text-align:right">${bookingReport.grossInvoiceAmount}</td>
            </tr></table></div>"""
                                                    htmlText += indexTextContent
                                                }

                                            }
                                        }
                                        // particularRoom renders only the room at roomPos, so the
                                        // room loop stops here.
                                        if (type == "particularRoom") {
                                            break
                                        }

                                    }
                                }

                            }
                            // The single-object modes stop after the object at objPos.
                            if (type == "particularObject" || type == "particularRoom") {
                                break
                            }
                        }
                    }

                }
                // Every mode except allOwner handles only the owner at ownerPos, so the outer loop
                // ends after its first pass; allOwner goes on to the next owner.
                if (type == "allobjects" || type == "particularObject" || type == "particularRoom") {
                    break
                }
            }
        }
        // The title puts the heading text above the date range, split by a line break.
        var titleHtml = "<h3>${headingText}<br>${startDate} - ${endDate}</h3>"
        // String.replace with a Regex treats $ and backslash in the replacement as group
        // references, so title and body are quoted first; otherwise a currency sign such as $ in
        // the data would throw or garble the output.
        titleHtml = Matcher.quoteReplacement(titleHtml)
        // Every occurrence of the word heading in the template is replaced, so the template must
        // use that word only as the placeholder.
        var body = templateHtml.replace("heading".toRegex(), titleHtml)



        htmlText = Matcher.quoteReplacement(htmlText)
        // BookingsData is the template's placeholder for all the generated owner, object, room and
        // booking markup.
        body = htmlText.let { body.replace("BookingsData".toRegex(), it) }



        return body
    }

    private fun encode(value: Any?): String {
        // The value is stringified first, so null becomes the text null, and then HTML special
        // characters such as < and & are escaped.
        return TextUtils.htmlEncode("$value")
    }

    /**
     * Rounds a VAT amount to at most two decimals and returns it as a Float.
     */
    private fun getFloatValue(floatValue: Float?): Float {
        var prices = "$floatValue"
        var value: Float? = null
        if (prices != "" && prices.contains(",")) {
            prices = prices.replace(",", ".")
            value = prices.toFloat()
        } else {
            value = floatValue
        }
        // DecimalFormat follows the default locale, so under a decimal-comma locale 12.345 formats
        // as 12,35; the comma is turned back into a dot so toFloat can parse it. The ##.## pattern
        // also drops trailing zeros, so 7.50 becomes 7.5.
        var formatted = DecimalFormat("##.##").format(value?.toDouble())
        var result = 0.0f
        if (formatted != "" && formatted.contains(",")) {
            formatted = formatted.replace(",", ".")
            result = formatted.toFloat()
        } else {
            if (formatted != null) {
                result = formatted.toFloat()
            }
        }
        return result
    }

    private fun changeLanguage(key: String): String {
        // Keys of the form name:value are split at the colon, the name is translated and the value
        // appended again; Lunch:2 becomes the localized lunch label followed by :2. Only the text
        // between the first and second colon is kept as the value.
        var returnStr = key
        var ammenitieValue = ""
        var valueBool = false
        try {
            if (key != "" && key.contains(":")) {
                var names = key.split(":".toRegex())
                returnStr = names[0]
                ammenitieValue = names[1]
                valueBool = true
            }
            // The locale refresh here runs at once on the calling thread, before the resource
            // lookups; any failure in splitting or refreshing is swallowed.
            Utils.refreshLocaleForLanguage(activity)
        } catch (e: java.lang.Exception) {

        }
        // Names match regardless of case and are swapped for their string resource in the current
        // app language; unknown names are returned unchanged.
        if (returnStr.equals("BreakFast", true)) {
            returnStr = activity.resources.getString(R.string.aID751)
        } else if (returnStr.equals("Lunch", true)) {
            returnStr = activity.resources.getString(R.string.aID752)
        } else if (returnStr.equals("Dinner", true)) {
            returnStr = activity.resources.getString(R.string.aID753)
        } else if (returnStr.equals("Cleaning At End Of Stay", true)) {
            returnStr = activity.resources.getString(R.string.aID738)
        } else if (returnStr.equals("Daily Cleaning", true)) {
            returnStr = activity.resources.getString(R.string.aID739)
        } else if (returnStr.equals("PayTv", true)) {
            returnStr = activity.resources.getString(R.string.aID760)
        } else if (returnStr.equals("Wlan", true)) {
            returnStr = activity.resources.getString(R.string.aID747)
        } else if (returnStr.equals("Pets Allowed", true)) {
            returnStr = activity.resources.getString(R.string.aID749)
        } else if (returnStr.equals("Parking Space", true)) {
            returnStr = activity.resources.getString(R.string.aID745)
        } else if (returnStr.equals("Pool", true)) {
            returnStr = activity.resources.getString(R.string.aID755)
        } else if (returnStr.equals("Solarium", true)) {
            returnStr = activity.resources.getString(R.string.aID756)
        } else if (returnStr.equals("Sauna", true)) {
            returnStr = activity.resources.getString(R.string.aID757)
        } else if (returnStr.equals("Whirlpool", true)) {
            returnStr = activity.resources.getString(R.string.aID758)
        } else if (returnStr.equals("Towels", true)) {
            returnStr = activity.resources.getString(R.string.aID741)
        } else if (returnStr.equals("Linen", true)) {
            returnStr = activity.resources.getString(R.string.aID742)
        } else if (returnStr.equals("Towels And Linen", true)) {
            returnStr = activity.resources.getString(R.string.aID743)
        }
        if (valueBool) {
            returnStr = returnStr + ":" + ammenitieValue
        }

        return returnStr
    }


    private fun refreshLocale() {

        // runOnUiThread runs the refresh at once when called on the UI thread and queues it
        // otherwise, so from a background thread the string lookups that follow may run before the
        // locale changes.
        activity.runOnUiThread(java.lang.Runnable {

            try {
                Utils.refreshLocaleForLanguage(activity)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        })
    }

    private fun getHtmlFileData(): String {
        var theString = ""
        try {
            // The template is read as a class-loader resource from the assets folder packaged with
            // the app; String(buffer) decodes it with the platform default charset.
            val ims = javaClass.getResourceAsStream("/assets/html/individualFinancial.html")!!
            val buffer = ims.readBytes()
            ims.close()
            theString = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            // On a read error the progress dialog is closed here and an empty template returned,
            // which makes ChangesDataInHtml return an empty string.
            Utils.hideProgressDialog()
            return ""
        }
        return theString
    }
}
