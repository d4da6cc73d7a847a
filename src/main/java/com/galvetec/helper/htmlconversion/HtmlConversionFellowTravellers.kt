/*
 * Builds an HTML report of fellow-traveller bookings by filling a template that is loaded from the
 * classpath. ChangesDataInHtml walks a four-level tree: owners, then their objects, then each
 * object's rooms, then the booking records of each room. At each level it decrypts personal fields
 * with a key taken from the signed-in Firebase user id, escapes them with htmlText and appends div
 * blocks to one growing string. The type argument decides whether every owner is rendered or only
 * one owner, object or room, and ownerPos, objPos and roomPos pick those entries. Finally the
 * template's heading and BookingsData placeholders are replaced with the heading block and the
 * collected booking markup.
 */
package com.galvetec.helper.htmlconversion

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.fellowtraveller.ModalChildFellowTraveller
import com.galvetec.models.fellowtraveller.ModalCompanion
import com.galvetec.models.fellowtraveller.ModalFellowTravellerDetails
import com.galvetec.models.fellowtraveller.ModalParentFellowTraveller
import com.galvetec.models.fellowtraveller.ModalSubChildFellowTraveller
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import java.io.IOException
import java.util.regex.Matcher

/**
 * Uses the activity for string resources, preferences, locale refresh and the UI thread.
 * ChangesDataInHtml keeps all its working state in local variables, so one instance can render
 * several reports one after another without leftovers from an earlier call.
 */
class HtmlConversionFellowTravellers(var activity: AppCompatActivity) {
    /**
     * Set once during construction from the app_currency preference, with a resource fallback; no
     * method shown here changes it afterwards.
     */
    var appCurrency = ""
    init {
        // The empty-string default means a missing key and a stored empty value are treated the
        // same by the check below.
        appCurrency = PrefData.getStringPrefs(activity, "app_currency","")
        if(appCurrency == ""){
            // When no currency is stored, the field takes this string resource instead of staying
            // an empty string.
            appCurrency = activity.resources.getString(R.string.aID1552)
        }
    }
    /**
     * Returns the filled template. startDate, endDate and headingText only feed the heading. type
     * must be allobjects, particularObject, particularRoom or allOwner; any other value leaves the
     * owner unset, so no bookings are rendered and only the heading is filled. ownerPos indexes
     * the owner list, objPos indexes the chosen owner's object list and roomPos indexes the chosen
     * object's room list. Each must be in range for the list it selects whenever its mode uses it,
     * or ArrayList.get throws IndexOutOfBoundsException.
     */
    fun ChangesDataInHtml(
        startDate: String,
        endDate: String,
        headingText: String,
        type: String,
        ownerPos: Int,
        objPos: Int,
        roomPos: Int,
        arrayListBookingInfo: ArrayList<ModalParentFellowTraveller>
    ): String {
        // The template is read before any booking is processed. If the read fails it comes back as
        // an empty string, and both replacements at the end then produce an empty result.
        val htmlContent = getHtmlFileData()
        // runOnUiThread runs the refresh at once on the UI thread but only posts it from any other
        // thread, so the getString calls below can run before the new locale is applied.
        refreshLocale()
        var html: String? = null
        var bookingData = ""
        val currentuser = FireBaseInstance.getFirebaseUserId()
        // The decryption key is the first 16 characters of the Firebase user id; for example, the
        // id abcdefghijklmnopqrst gives the key abcdefghijklmnop. The same key is used for every
        // encrypted field in the report. An id shorter than 16 characters makes substring throw
        // StringIndexOutOfBoundsException before anything is rendered.
        val secKey = currentuser.substring(0, 16)
        // With an empty owner list all loops are skipped and BookingsData is replaced by an empty
        // string, so the report holds only the heading.
        if (arrayListBookingInfo.size > 0) {
            // Only allOwner visits every index. For the other three modes, the check at the end of
            // this loop body breaks after the first pass, so the owner at ownerPos is processed
            // exactly once.
            for (index in 0..arrayListBookingInfo.size - 1) {
                var ownerData: ModalParentFellowTraveller? = null
                // Three of the four branches choose the same owner. They differ only in how the
                // object and room loops below are cut short.
                when (type) {
                    "allobjects" -> {//When get particular Owner Booking details
                        ownerData = arrayListBookingInfo.get(ownerPos)
                    }
                    "particularObject" -> {//When get particular Owner Booking details
                        ownerData = arrayListBookingInfo.get(ownerPos)
                    }
                    "particularRoom" -> {//When get particular Owner Booking details
                        ownerData = arrayListBookingInfo.get(ownerPos)
                    }
                    "allOwner" -> {//When get all Owners Booking details
                        ownerData = arrayListBookingInfo.get(index)
                    }
                }
                var ownerName = ""
                if(ownerData != null){
                    // The owner name is stored encrypted; it is decrypted with secKey and then
                    // escaped before it is placed in markup.
                    ownerName = htmlText(AESEncryption.decrypt(ownerData.ownerName,secKey))

                }
                var listChildData: ArrayList<ModalChildFellowTraveller>? = ownerData?.listParent
                // An owner whose object list is null or empty adds nothing at all, not even the
                // header with its name.
                if (listChildData!=null && !listChildData.isEmpty()) {
                    // The owner block at index 0 has class owner alone; every later owner block
                    // also carries new-page. In the single-owner modes index is 0 here, so that
                    // block never carries new-page.
                    if(index==0&&ownerData!=null){
                        var ownerHtml =
                            "<div class=\"owner\"><p>" +activity.getString(R.string.aID1931) +": </p><span>"+ownerName+"</span>" +
                                    "</div>"
                        bookingData = bookingData + ownerHtml
                    }else if(index!=0&&ownerData!=null){
                        var ownerHtml =
                            "<div class=\"owner new-page\"><p>" +activity.getString(R.string.aID1931) +": </p><span>"+ownerName+"</span>" +
                                    "</div>"
                        bookingData = bookingData + ownerHtml
                    }

                    if (listChildData != null && listChildData.size > 0) {
                        var objName = ""
                        var objAddress = ""
                        var objectCity = ""
                        // This loop variable shadows the owner index, so inside the loop index
                        // counts objects. The owner header above was already written using the
                        // outer value.
                        for (index in 0..listChildData.size - 1) {
                            var objData: ModalChildFellowTraveller? = null
                            // In particularObject and particularRoom mode objPos overrides the
                            // loop index, and the break at the end of this loop body ends the loop
                            // after this pass, so exactly one object is rendered.
                            if (type.equals("particularObject")) {//When get particular Object Booking details
                                objData = listChildData.get(objPos)
                            } else if (type.equals("particularRoom")) {//When get particular Room Booking details
                                objData = listChildData.get(objPos)
                            } else {
                                objData = listChildData.get(index)
                            }
                            if (objData != null) {
                                // toString turns a null field into the text null before it is
                                // escaped, and string concatenation does the same for a null zip
                                // code or city.
                                objName = htmlText(objData.objectName.toString())
                                objAddress = htmlText(objData.objectStreet.toString())
                                objectCity = htmlText(objData.objectZipcode + " " + objData.objectCity)
                            }
                            //Firstly add Object name and address
                            var objHtml = ""
                            // Because index here counts objects, the first object of each owner
                            // has no new-page class and each later one has it. A single selected
                            // object is rendered on the first pass, so it always lands in this
                            // branch.
                            if (index == 0) {
                                objHtml =
                                    "<div class=\"obj\"><p>" +
                                            activity.getString(R.string.aID1732) +
                                            ": </p><span>" +
                                            objName +
                                            "</span>" +
                                            ", <span>" +
                                            objAddress +
                                            "</span>" +
                                            ", <span>" +
                                            objectCity +
                                            "</span>" +
                                            "</div>"
                            } else {
                                objHtml =
                                    "<div class=\"obj new-page\"><p>" +
                                            activity.getString(R.string.aID1732) +
                                            ": </p><span>" +
                                            objName +
                                            "</span>" +
                                            ", <span>" +
                                            objAddress +
                                            "</span>" +
                                            ", <span>" +
                                            objectCity +
                                            "</span>" +
                                            "</div>"
                            }

                            var listSubChildData: ArrayList<ModalSubChildFellowTraveller>? =
                                objData?.listSubChildFellowTraveller
                            // The object header is appended only when the object has at least one
                            // room entry, so an object without rooms leaves nothing in the output.
                            if (listSubChildData!=null && !listSubChildData.isEmpty()) {
                                bookingData += objHtml
                                if (listSubChildData != null && listSubChildData.size > 0) {
                                    // Each entry of the room list becomes a room header followed
                                    // by that room's bookings.
                                    for (k in 0..listSubChildData.size - 1) {
                                        val subChildData = listSubChildData[k]
                                        var listBookings: ArrayList<ModalFellowTravellerDetails>? = null
                                        // In particularRoom mode roomPos replaces k for both the
                                        // booking list and the room name, and the check at the end
                                        // of this loop body breaks after the first pass, so only
                                        // the room at roomPos is rendered.
                                        if (type.equals("particularRoom")) {//When get particular Room Booking details
                                            listBookings = listSubChildData[roomPos].listReports
                                        } else {
                                            listBookings = listSubChildData[k].listReports
                                        }
                                        // The room name goes through htmlText, so markup
                                        // characters such as a less-than sign appear as text
                                        // rather than being parsed.
                                        val roomName = htmlText(listSubChildData[if (type.equals("particularRoom")) roomPos else k].roomName)
                                        //Add Room name
                                        val roomHtml =
                                            "<div class=\"room\">" +
                                                    "<p>" +
                                                    activity.getString(R.string.aID1733) +
                                                    ": </p><span>" +
                                                    roomName +
                                                    "</span>" +
                                                    "</div>"
                                        bookingData += roomHtml
                                        // Bookings are rendered in list order. A room with a null
                                        // or empty booking list still keeps the room header
                                        // appended above it.
                                        if (listBookings!=null && listBookings != null && listBookings.size > 0) {
                                            for (j in 0..listBookings.size - 1) {
                                                val bookingInfo = listBookings[j]
                                                // A separator div goes between consecutive bookings
                                                // of the same room; the first booking has none
                                                // before it.
                                                if (j != 0) {
                                                    val secondBookingViewHtml =
                                                        "<div class=\"view\"></div>"

                                                    bookingData += secondBookingViewHtml
                                                }
                                                // These locals shadow the startDate and endDate
                                                // parameters only inside this loop. The heading
                                                // built after the loops still uses the parameters.
                                                val startDate =
                                                    bookingInfo.arrivaledate
                                                val arrivalDateText =
                                                    htmlText(Utils.changeDateFormatAppSettings(startDate))
                                                val endDate =
                                                    bookingInfo.departureDate
                                                val departureDateText =
                                                    htmlText(Utils.changeDateFormatAppSettings(endDate))
                                                val dateHtml =
                                                    "<div>" +
                                                            "<h5><span>" +
                                                            arrivalDateText +
                                                            "" +
                                                            "</span> - " +
                                                            "<span>" +
                                                            departureDateText +
                                                            "</span></h5>" +
                                                            "</div>"
                                                bookingData += dateHtml
                                                // The main guest's details sit in a map under fixed
                                                // keys. Salutation is used as stored, while
                                                // FirstName, LastName, ZipCode, Street, City,
                                                // PhoneNo and Email are each passed through
                                                // AESEncryption.decrypt with secKey.
                                                val hMapContent = bookingInfo.hashmapGuestInfo
                                                val salutaion =
                                                    hMapContent?.get("Salutation")
                                                // If the map is null or the key is missing, toString
                                                // hands the literal text null to decrypt.
                                                val firstname = AESEncryption.decrypt(
                                                    hMapContent?.get("FirstName").toString(),
                                                    secKey
                                                )
                                                val lastName = AESEncryption.decrypt(
                                                    hMapContent?.get("LastName").toString(),
                                                    secKey
                                                )
                                                // Builds one line in the form salutation, first
                                                // name, last name inside separate spans, with a
                                                // space after the salutation span and inside the
                                                // first-name span.
                                                val fullNameTextHtml =
                                                    "<div class=\"content\">" +
                                                            "<span>" +
                                                            htmlText(salutaion) +
                                                            "</span> " +
                                                            "<span>" +
                                                            htmlText(firstname) +
                                                            " </span>" +
                                                            "<span>" +
                                                            htmlText(lastName) +
                                                            "</span>" +
                                                            "</div>"
                                                var addressHtmlData: String? = null
                                                // The three decrypted address parts are tested below
                                                // to decide which of them appear and in what form.
                                                val zipcode = AESEncryption.decrypt(
                                                    hMapContent?.get("ZipCode").toString(),
                                                    secKey
                                                )
                                                val street = AESEncryption.decrypt(
                                                    hMapContent?.get("Street").toString(),
                                                    secKey
                                                )
                                                val city = AESEncryption.decrypt(
                                                    hMapContent?.get("City").toString(),
                                                    secKey
                                                )

                                                // The branches are tested in this order: all three
                                                // parts present, then zip code empty, then street
                                                // empty, then city empty, and only the first match
                                                // applies. For example, an empty zip code, an empty
                                                // street and the city Town take the zip-code branch
                                                // and give an empty span, a comma and Town.
                                                if (!zipcode.equals("") && !street.equals("") && !city.equals(
                                                        ""
                                                    )
                                                ) {//When zipcode, street and city exist
                                                    val zipCode = AESEncryption.decrypt(
                                                        hMapContent?.get("ZipCode").toString(),
                                                        secKey
                                                    )
                                                    val street = AESEncryption.decrypt(
                                                        hMapContent?.get("Street").toString(),
                                                        secKey
                                                    )
                                                    val city = AESEncryption.decrypt(
                                                        hMapContent?.get("City").toString(),
                                                        secKey
                                                    )
                                                    // The full layout orders the parts as street, zip
                                                    // code, city; for example Main 1, 12345, Town.
                                                    addressHtmlData =
                                                        "<div class=\"content\">" +
                                                                "<span>" +
                                                                htmlText(street) +
                                                                "</span>" +
                                                                ", <span>" +
                                                                htmlText(zipCode) +
                                                                "</span>" +
                                                                ", " +
                                                                "<span>" +
                                                                htmlText(city) +
                                                                "</span>" +
                                                                "</div>"
                                                } else if (zipcode.equals("")) {
                                                    val street = AESEncryption.decrypt(
                                                        hMapContent?.get("Street").toString(),
                                                        secKey
                                                    )
                                                    val city = AESEncryption.decrypt(
                                                        hMapContent?.get("City").toString(),
                                                        secKey
                                                    )
                                                    // Street and city only. The street span is still
                                                    // written when the street is also empty, which
                                                    // leaves a leading comma.
                                                    addressHtmlData =
                                                        "<div class=\"content\">" +
                                                                "<span>" +
                                                                htmlText(street) +
                                                                "</span>" +
                                                                ", <span>" +
                                                                htmlText(city) +
                                                                "</span>" +
                                                                "</div>"
                                                } else if (street.equals("")) {
                                                    val zipCode = AESEncryption.decrypt(
                                                        hMapContent?.get("ZipCode").toString(),
                                                        secKey
                                                    )

                                                    val city = AESEncryption.decrypt(
                                                        hMapContent?.get("City").toString(),
                                                        secKey
                                                    )
                                                    // Zip code and city in that order, with no street
                                                    // span.
                                                    addressHtmlData =
                                                        "<div class=\"content\">" +
                                                                "<span>" +
                                                                htmlText(zipCode) +
                                                                "</span>" +
                                                                ", <span>" +
                                                                htmlText(city) +
                                                                "</span>" +
                                                                "</div>"
                                                } else if (city.equals("")) {
                                                    val street = AESEncryption.decrypt(
                                                        hMapContent?.get("Street").toString(),
                                                        secKey
                                                    )

                                                    val zipCode = AESEncryption.decrypt(
                                                        hMapContent?.get("ZipCode").toString(),
                                                        secKey
                                                    )
                                                    // Street and zip code in that order, with no city
                                                    // span.
                                                    addressHtmlData =
                                                        "<div class=\"content\">" +
                                                                "<span>" +
                                                                htmlText(street) +
                                                                "</span>" +
                                                                ", <span>" +
                                                                htmlText(zipCode) +
                                                                "</span>" +
                                                                "</div>"
                                                } else {
                                                    val street = AESEncryption.decrypt(
                                                        hMapContent?.get("Street").toString(),
                                                        secKey
                                                    )
                                                    val zipCode = AESEncryption.decrypt(
                                                        hMapContent?.get("ZipCode").toString(),
                                                        secKey
                                                    )
                                                    val city = AESEncryption.decrypt(
                                                        hMapContent?.get("City").toString(),
                                                        secKey
                                                    )
                                                    // Same layout as the full-address branch: street,
                                                    // zip code, city.
                                                    addressHtmlData =
                                                        "<div class=\"content\">" +
                                                                "<span>" +
                                                                htmlText(street) +
                                                                "</span>" +
                                                                ", <span>" +
                                                                htmlText(zipCode) +
                                                                "</span>" +
                                                                ", " +
                                                                "<span>" +
                                                                htmlText(city) +
                                                                "</span>" +
                                                                "</div>"
                                                }

                                                // Phone number and email are decrypted separately
                                                // and shown on one line. The line is added in both
                                                // companion branches below, ahead of either the
                                                // companion list or the notice that there are none.
                                                val personMobileNumber = hMapContent?.get("PhoneNo").toString()
                                                val email = hMapContent?.get("Email").toString()
                                                val personMobileNumberValue =
                                                    AESEncryption.decrypt(
                                                        personMobileNumber,
                                                        secKey
                                                    )
                                                val emailValue =
                                                    AESEncryption.decrypt(email, secKey)

                                                val phoneEmailHtml =
                                                    "<div class=\"content\"><span>" +
                                                            htmlText(personMobileNumberValue) +
                                                            "</span>" + ", <span>" + htmlText(emailValue) + "</span></div>"

                                                // Companions are optional; their fields are read
                                                // from ModalCompanion properties rather than from
                                                // the guest map.
                                                val listCompanion: ArrayList<ModalCompanion>? =
                                                    bookingInfo.companionsList
                                                var companionHtmlData: String = ""
                                                // A null or empty companion list gives the notice
                                                // block instead. Either way, companionHtmlData
                                                // starts with the phone and email line.
                                                if (listCompanion!=null && !listCompanion.isEmpty()) {
                                                    var companionString = ""
                                                    if (listCompanion != null && listCompanion?.size!! > 0) {
                                                        // Each companion adds a name block, an optional
                                                        // address block and a phone block, in that order.
                                                        for (i in listCompanion?.indices!!) {
                                                            var guestData: ModalCompanion? =
                                                                listCompanion?.get(i)
                                                            var salutation: String? =
                                                                guestData?.salution
                                                            var firstName: String? =
                                                                guestData?.firstName
                                                            val firstNameData = AESEncryption.decrypt(
                                                                firstName,
                                                                secKey
                                                            )
                                                            var lastName: String? =
                                                                guestData?.lastname
                                                            val lastNameData = AESEncryption.decrypt(
                                                                lastName,
                                                                secKey
                                                            )
                                                            // The leading br separates each companion from the
                                                            // one before it, or the first companion from the
                                                            // phone and email line.
                                                            var guestNameHtmlData =
                                                                "<br><div class=\"content\">" +
                                                                        "<span>" +
                                                                        htmlText(salutation) +
                                                                        "</span> " +
                                                                        "<span>" +
                                                                        htmlText(firstNameData) +
                                                                        " </span>" +
                                                                        "<span>" +
                                                                        htmlText(lastNameData) +
                                                                        "</span>" +
                                                                        "</div>"

                                                            var zipcode: String? =
                                                                guestData?.zipcode
                                                            val zipcodeData = AESEncryption.decrypt(
                                                                zipcode,
                                                                secKey
                                                            )
                                                            var street: String? =
                                                                guestData?.street
                                                            val streetData = AESEncryption.decrypt(
                                                                street,
                                                                secKey
                                                            )
                                                            var city: String? = guestData?.city
                                                            val cityData =
                                                                AESEncryption.decrypt(city, secKey)
                                                            // The address stays empty when zip code, street and
                                                            // city are all empty, so such a companion shows only
                                                            // a name and a phone number.
                                                            var companionAddressHtml = ""
                                                            // All three present gives the full layout;
                                                            // otherwise, if at least one part is present, a
                                                            // two-part layout is chosen below.
                                                            if (!zipcodeData.equals("") && !streetData.equals(
                                                                    ""
                                                                ) && !cityData.equals("")
                                                            ) {
                                                                companionAddressHtml =
                                                                    "<div class=\"content\">" +
                                                                            "<span>" +
                                                                            htmlText(streetData) +
                                                                            "</span>" +
                                                                            ", <span>" +
                                                                            htmlText(zipcodeData) +
                                                                            "</span>" +
                                                                            ", " +
                                                                            "<span>" +
                                                                            htmlText(cityData) +
                                                                            "</span>" +
                                                                            "</div>"
                                                            } else if (!zipcodeData.equals("") || !streetData.equals(
                                                                    ""
                                                                ) || !cityData.equals("")
                                                            ) {

                                                                // Checked in the order zip code, street, city, and
                                                                // the first empty part decides the layout. For
                                                                // example, an empty zip code, the street Main 1 and
                                                                // an empty city take this branch and give Main 1, a
                                                                // comma and an empty span.
                                                                if (zipcodeData.equals("")) {//When zipcode empty
                                                                    companionAddressHtml =
                                                                        "<div class=\"content\">" +
                                                                                "<span>" +
                                                                                htmlText(streetData) +
                                                                                "</span>" +
                                                                                ", <span>" +
                                                                                htmlText(cityData) +
                                                                                "</span>" +
                                                                                "</div>"
                                                                } else if (streetData.equals("")) {
                                                                    companionAddressHtml =
                                                                        "<div class=\"content\">" +
                                                                                "<span>" +
                                                                                htmlText(zipcodeData) +
                                                                                "</span>" +
                                                                                ", <span>" +
                                                                                htmlText(cityData) +
                                                                                "</span>" +
                                                                                "</div>"
                                                                } else if (cityData.equals("")) {
                                                                    companionAddressHtml =
                                                                        "<div class=\"content\">" +
                                                                                "<span>" +
                                                                                htmlText(streetData) +
                                                                                "</span>" +
                                                                                ", <span>" +
                                                                                htmlText(zipcodeData) +
                                                                                "</span>" +
                                                                                "</div>"
                                                                }
                                                            }
                                                            val phoneNo: String? =
                                                                guestData?.phoneNo
                                                            // The phone number is decrypted and escaped like the
                                                            // other companion fields. An empty result still
                                                            // produces its own content div.
                                                            val phoneNoData = AESEncryption.decrypt(
                                                                phoneNo,
                                                                secKey
                                                            )

                                                            val phnoHtml =
                                                                "<div class=\"content\"><span>" +
                                                                        htmlText(phoneNoData) +
                                                                        "</span></div>"
                                                            // Companion blocks are joined in list order into one
                                                            // string.
                                                            val guestHtml =
                                                                guestNameHtmlData + companionAddressHtml + phnoHtml
                                                            companionString = companionString + guestHtml
                                                        }
                                                    }
                                                    // The joined companion blocks are wrapped once, in a
                                                    // single content div with a span and a paragraph,
                                                    // not once per companion.
                                                    companionString =
                                                        "<div class=\"content\">" +
                                                                "<span><p>" +
                                                                companionString +
                                                                "</p></span>" +
                                                                "</div>"
                                                    companionHtmlData = phoneEmailHtml + companionString
                                                } else {
                                                    // With no companions, a notice taken from a string
                                                    // resource is shown under the contentnofellow class;
                                                    // its leading br matches the spacing used before
                                                    // companion blocks.
                                                    val companionDataBlank =
                                                        "<br><div class=\"contentnofellow\">" +
                                                                "<span><p>" +
                                                                activity.resources.getString(R.string.aID1941) +
                                                                "</p></span>" +
                                                                "</div>"
                                                    companionHtmlData = phoneEmailHtml + companionDataBlank
                                                }

                                                // Each booking has one people-count line: a resource
                                                // label followed by the escaped noOfPeople value.
                                                val numberofPerson =
                                                    "<br><div class=\"content\">" + "" +
                                                            activity.resources.getString(R.string.aID225) + ": " + "<span>" + htmlText(bookingInfo.noOfPeople) + "</span></div>"
                                                // Per booking the output order is dates, name,
                                                // address, phone and email with companions or the
                                                // notice, people count, and then the booking and
                                                // change timestamps appended below.
                                                bookingData =
                                                    bookingData + fullNameTextHtml + addressHtmlData + companionHtmlData + numberofPerson

                                                // A null timestamp is turned into an empty string so
                                                // the equality checks below can tell missing from
                                                // present.
                                                var bookingTime =
                                                    bookingInfo.bookingDate
                                                if (bookingTime == null) {
                                                    bookingTime = ""
                                                }
                                                var chageDate = bookingInfo.ChangeDate
                                                if (chageDate == null) {
                                                    chageDate = ""
                                                }
                                                // The opening div is written here; each of the three
                                                // non-empty cases appends text and the closing tag.
                                                var datesHtml =
                                                    "<div class=\"content\" style=\"padding-top:0\">"
                                                // Four cases: only a change time gives its label and
                                                // value; only a booking time gives its label and
                                                // value; both give booking then change separated by
                                                // a comma; neither gives nothing. Each present value
                                                // is reformatted by
                                                // Utils.changeDateTimeFormatAppSettings.
                                                if (bookingTime.equals("") && !chageDate.equals("")) {//When only Changed event date comes
                                                    datesHtml += activity.getString(R.string.aID1746) +
                                                            ": " +
                                                            "<span>" +
                                                            Utils.changeDateTimeFormatAppSettings(
                                                                bookingInfo.ChangeDate
                                                            ) +
                                                            "</span></div>"

                                                } else if (!bookingTime.equals("") && chageDate.equals(
                                                        ""
                                                    )
                                                ) {//When only Booking Event date comes
                                                    datesHtml += activity.getString(R.string.aID1745) +
                                                            ": " +
                                                            "<span>" +
                                                            Utils.changeDateTimeFormatAppSettings(
                                                                bookingInfo.bookingDate
                                                            ) +
                                                            "</span></div>"
                                                } else if (!bookingTime.equals("") && !chageDate.equals(
                                                        ""
                                                    )
                                                ) {//When Booking and Change event of booking exists
                                                    datesHtml += activity.getString(R.string.aID1745) +
                                                            ": " +
                                                            "<span>" +
                                                            Utils.changeDateTimeFormatAppSettings(
                                                                bookingInfo.bookingDate
                                                            ) +
                                                            "</span>" +
                                                            ", " +
                                                            activity.getString(R.string.aID1746) +
                                                            ": " +
                                                            "<span>" +
                                                            Utils.changeDateTimeFormatAppSettings(
                                                                bookingInfo.ChangeDate
                                                            ) +
                                                            "</span></div>"
                                                } else if (bookingTime.equals("")) {//When booking date and change date are blank
                                                    // With neither timestamp, even the opening div is
                                                    // dropped, so this booking gets no timestamp block.
                                                    datesHtml = ""
                                                } else if (chageDate.equals("")) {
                                                }
                                                bookingData = bookingData + datesHtml
                                            }
                                        }
                                        // Ends the room loop after the single room selected by
                                        // roomPos.
                                        if (type.equals("particularRoom")) {
                                            break
                                        }
                                    }
                                }
                            }

                            // Ends the object loop after the single object selected by objPos.
                            if (type.equals("particularObject") || type.equals(
                                    "particularRoom"
                                )) {
                                break
                            }

                        }
                    }

                    // In allobjects mode the chosen owner's objects and rooms are all rendered
                    // above, and then the owner loop stops.
                    if (type.equals("allobjects")) {
                        break
                    }
                }
                // The single-owner modes leave the owner loop here even when the owner had no
                // objects, so no owner other than the one at ownerPos is ever examined.
                if (type.equals("allobjects") || type.equals("particularObject") || type.equals(
                        "particularRoom"
                    )) {
                    break
                }
            }
        }
        // For example, headingText Report with startDate S and endDate E gives <h3>Report<br>S -
        // E</h3>. These values are inserted as given, without htmlText.
        var table_heading =
            "<h3>" + headingText +
                    "<br>" +
                    "$startDate" +
                    " - " +
                    "$endDate" +
                    "</h3>"

        // Every occurrence of heading in the template is replaced. quoteReplacement keeps any
        // dollar sign or backslash in the heading from being read as a group reference. This runs
        // before the bookings are inserted, so a guest name containing the word heading is not
        // replaced.
        html = htmlContent.replace("heading".toRegex(), Matcher.quoteReplacement(table_heading))
        // A literal, non-regex replacement of every BookingsData occurrence with the markup
        // collected above.
        html = html.replace("BookingsData", bookingData)
        return html
    }

    /**
     * Turns any value into text with toString, so null becomes the text null. TextUtils.htmlEncode
     * then escapes less-than, greater-than, ampersand and both quote characters, so the value
     * cannot add tags or break attributes.
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    private fun refreshLocale() {
        // Runs at once when called on the UI thread; from any other thread the block is only
        // queued.
        activity.runOnUiThread {
            try {
                Utils.refreshLocaleForLanguage(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the template from the classpath path "/assets/html/fellowtraveller.html" as UTF-8. The
     * stream is read in full into the buffer.
     */
    private fun getHtmlFileData(): String {
        // Assigned only on the success path; the failure path returns early instead.
        val contents: String
        try {
            // The non-null assertion turns a missing resource into a NullPointerException. The
            // IOException handler below does not catch it, so it reaches the caller.
            var `is` =  javaClass.getResourceAsStream("/assets/html/fellowtraveller.html")!!

            // readBytes reads the stream to its end, so the whole template is in memory before the
            // stream is closed.
            var buffer = `is`.readBytes()
            `is`.close()
            // The bytes are decoded as UTF-8, so non-ASCII characters in the template survive the
            // conversion.
            contents = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            // On a read error the progress dialog is hidden and an empty template is returned. The
            // caller's replacements then find no placeholders, and the report comes out empty.
            ex.printStackTrace()
            Utils.hideProgressDialog()
            return ""
        }
        return contents
    }
}
