/*
 * Builds CSV exports from the guest, fellow-traveller, financial-report and booking models, and
 * writes each one to disk through CSVGenerator. Every generate method takes a key from
 * FireBaseInstance.getFirebaseUserId(), walks its nested model lists, decrypts personal fields
 * with AESEncryption and fills one row object per guest or booking. Three methods take a type
 * string and indexes: the type decides whether all entries are walked or only the one at the given
 * indexes, and break statements end the loops after the chosen entry. The rows go into a single
 * table in "GalveTec/Csv Files". Each method returns the written file, or null when no row was
 * built or the generator gave back no Uri.
 */
package com.galvetec.helper.exportcvsfile;

import android.content.Context;
import android.net.Uri;

import com.galvetec.R;
import com.galvetec.helper.encryptionDecryption.AESEncryption;
import com.galvetec.models.bookingTypes.FinalBookingInfo;
import com.galvetec.models.bookingTypes.RoomInfo;
import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.fellowtraveller.ModalChildFellowTraveller;
import com.galvetec.models.fellowtraveller.ModalFellowTravellerDetails;
import com.galvetec.models.fellowtraveller.ModalParentFellowTraveller;
import com.galvetec.models.fellowtraveller.ModalSubChildFellowTraveller;
import com.galvetec.models.guestAdmin.OwnerDataGuest;
import com.galvetec.models.individualFinancialReport.ModalFinancialOwner;
import com.galvetec.models.individualFinancialReport.ModalFinancialReport;
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentChild;
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentParent;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;
import com.galvetec.utils.csvfilegenerator.CSVGenerator;
import com.galvetec.utils.csvfilegenerator.PojoCsvFile;
import com.galvetec.utils.csvfilegenerator.PojoCsvFileFellowTraveller;
import com.galvetec.utils.csvfilegenerator.PojoCsvFileIndividualReport;
import com.galvetec.utils.csvfilegenerator.PojoCsvGuestData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds only static methods and no fields, so separate calls share no state beyond the output
 * folder and the key derived from the user id.
 */
public class ExportCvsFile {

    // An amenity with a quantity is stored as its count ("6.0" as the new stay writes it), so a count above zero means booked.
    public static boolean isBooked(String value) {
        // matches() must cover the whole string, and the regex needs a nonzero digit before any
        // decimal point. So "6.0", "06", "10" and "6." are booked, while "0", "0.0", "0.5", "-1",
        // " 6" and "" are not. "TRUE" and "true" also pass through the first test, and a null
        // value throws NullPointerException at equalsIgnoreCase.
        return value.equalsIgnoreCase("True") || value.matches("0*[1-9][0-9]*(\\.[0-9]*)?");
    }

    /**
     * Builds one row per guest of each owner, plus one row holding only the owner's name and key
     * for every owner whose guest list is null or empty, so each owner appears at least once. An
     * empty ownerDataGuests list builds no rows and returns null.
     */
    public static File generateCsvFileGuestData(Context context, ArrayList<OwnerDataGuest> ownerDataGuests) {
        // The key is the first 16 characters of the user id, and the same key decrypts every field
        // in this export. An id shorter than 16 characters makes substring throw
        // StringIndexOutOfBoundsException before any row is built.
        String encryptionKey = FireBaseInstance.getFirebaseUserId().substring(0, 16);
        ArrayList<PojoCsvGuestData> pojoCsvGuestData = new ArrayList<>();

        // Declared outside both loops but reassigned from the owner before each row, so no value
        // carries over from one owner to the next.
        String ownerKey;
        for (int z = 0; z < ownerDataGuests.size(); z++) {

            OwnerDataGuest ownerDataGuest = ownerDataGuests.get(z);
            OwnerHostDetails ownerDetails = ownerDataGuest.getOwnerHostDetails();
            // Reads the same element as ownerDataGuest; a null list here is handled by the else
            // branch below rather than throwing.
            ArrayList<Guest> guestArrayList = ownerDataGuests.get(z).getGuestArraylist();

            String ownerFirstName = "";
            String ownerLastName = "";
            // Owner names are decrypted once per owner and reused for all of that owner's rows.
            // They are joined with one space, so two empty parts give a name of " ".
            ownerFirstName = AESEncryption.decrypt(ownerDetails.FirstName, encryptionKey);
            ownerLastName = AESEncryption.decrypt(ownerDetails.LastName, encryptionKey);
            String ownerFullName = ownerFirstName + " " + ownerLastName;


            // Both a null list and an empty list lead to the single owner-only row.
            if (guestArrayList != null && guestArrayList.size() > 0) {

                for (int i = 0; i < guestArrayList.size(); i++) {
                    PojoCsvGuestData guestRow = new PojoCsvGuestData();
                    Guest guest = guestArrayList.get(i);

                    // Each personal field is decrypted separately with the shared key. The
                    // decrypted country is localized further down, while the other fields go into
                    // the row as decrypted.
                    String city = AESEncryption.decrypt(guest.City, encryptionKey);
                    String country = AESEncryption.decrypt(guest.Country, encryptionKey);
                    String email = AESEncryption.decrypt(guest.Email, encryptionKey);
                    String firstName = AESEncryption.decrypt(guest.FirstName, encryptionKey);
                    String lastName = AESEncryption.decrypt(guest.LastName, encryptionKey);

                    // Decrypted before the split, so the hyphen test and the split below work on
                    // the plain number text.
                    String guestPhoneNo = AESEncryption.decrypt(guest.PhoneNo, encryptionKey);

                    // A number without hyphen (saved without a country code) goes whole into
                    // the phone column, so a re-import keeps it; the code stays "".
                    String phoneNo = guestPhoneNo;
                    String countryCode = "";

                    // Phone numbers are stored as "+<code>-<number>"
                    if (!guestPhoneNo.equals("") && guestPhoneNo.contains("-")) {
                        // Split at the first hyphen: "+49-30-123" gives code "49" and number "30-123".
                        String[] PhoneNoArray = guestPhoneNo.split("-", 2);

                        // With a hyphen present and a limit of 2, split returns exactly two parts,
                        // so the second part always replaces the whole number. "+49-" gives code
                        // "49" and an empty number, because a positive limit keeps the trailing
                        // empty string.
                        phoneNo = "";

                        if (PhoneNoArray.length > 0) {
                            // replace removes every plus sign, not only a leading one, and a code
                            // written without a plus, such as "49-301", is kept as "49".
                            countryCode = PhoneNoArray[0].replace("+", "");
                        }

                        if (PhoneNoArray.length > 1) {
                            phoneNo = PhoneNoArray[1];
                        }
                    }


                    guestRow.setOwnerName(ownerFullName);
                    ownerKey = ownerDataGuest.ownerKey;
                    // When the key contains a hyphen anywhere, its first character is dropped,
                    // whatever that character is. "-Nx1" becomes "Nx1", a key without a hyphen is
                    // written unchanged, and a null key throws NullPointerException.
                    if (ownerKey.contains("-")) {
                        ownerKey = ownerKey.substring(1, ownerKey.length());
                    }
                    guestRow.setOwnerKey(ownerKey);

                    String guestKey = guest.GuestKey;
                    // The guest key follows the same rule as the owner key: a hyphen anywhere
                    // removes only the first character.
                    if (guestKey.contains("-")) {
                        guestKey = guestKey.substring(1, guestKey.length());
                    }
                    guestRow.setGuestKey(guestKey);

                    guestRow.setCity(city);
                    // Only this export runs the country through Utils.localizeCountryName with the
                    // context. The other three exports write the decrypted country text as is.
                    String localizedCountry = Utils.localizeCountryName(country, context);
                    guestRow.setCountry(localizedCountry);
                    guestRow.setEmail(email);
                    guestRow.setFirstName(firstName);
                    guestRow.setLastName(lastName);
                    guestRow.setPhone(phoneNo);
                    guestRow.setCountry_Code(countryCode);
                    // Salutation, Title and Company are copied as stored, without decryption,
                    // unlike the surrounding fields.
                    guestRow.setSalution(guest.Salutation);
                    guestRow.setTitle(guest.Title);
                    guestRow.setStreet(AESEncryption.decrypt(guest.Street, encryptionKey));
                    guestRow.setZip(AESEncryption.decrypt(guest.ZipCode, encryptionKey));
                    guestRow.setState(AESEncryption.decrypt(guest.State, encryptionKey));
                    guestRow.setPassport_number(AESEncryption.decrypt(guest.Passport_number, encryptionKey));
                    guestRow.setCompany(guest.Company);
                    guestRow.setNationality(AESEncryption.decrypt(guest.Nationality, encryptionKey));
                    guestRow.setCar_License_Plate(AESEncryption.decrypt(guest.Car_License_Plate, encryptionKey));

                    pojoCsvGuestData.add(guestRow);

                }
            } else {
                // The owner-only row sets just the name and the key. Every other column keeps
                // whatever default PojoCsvGuestData gives it.
                PojoCsvGuestData guestRow = new PojoCsvGuestData();
                guestRow.setOwnerName(ownerFullName);
                ownerKey = ownerDataGuest.ownerKey;
                if (ownerKey.contains("-")) {
                    ownerKey = ownerKey.substring(1, ownerKey.length());
                }
                guestRow.setOwnerKey(ownerKey);
                pojoCsvGuestData.add(guestRow);
            }
        }

        // An empty row list skips file creation, so no empty CSV is written and the caller
        // receives null.
        if (pojoCsvGuestData.size() > 0) {
            String currentDate = Utils.getCurrentDateCsvFile();
            // This export puts the prefix before the date and takes the date from
            // Utils.getCurrentDateCsvFile. The other exports put the date first and use
            // Utils.getCurrentDate.
            String fileName = "Guestdata-" + currentDate;

            // All exports write into the same "GalveTec/Csv Files" folder, so two exports of
            // one kind on the same date get the same file name.
            CSVGenerator generator = new CSVGenerator("GalveTec/Csv Files", fileName);
            generator.addTable("", pojoCsvGuestData, new String[]{"status"});
            Uri path = generator.generate();

            if (path != null) {
                // The File is built from the path part of the Uri that generate() returned. When
                // that Uri is null, control falls through to return null.
                return new File(path.getPath());
            }
        }
        return null;

    }

    /**
     * Walks owners, then their children (objects), then subchildren (rooms), then the report
     * entries, and builds one row per ModalFellowTravellerDetails. "allOwner" walks every owner;
     * "allobjects" walks only owner i, with all of its children; "particularObject" walks owner i
     * and child j with all of that child's rooms; "particularRoom" walks owner i, child j and room
     * k. Indexes outside their list throw IndexOutOfBoundsException.
     */
    public static File generateCvsFileFellowTravellers(Context context, String type,
                                                       ArrayList<ModalParentFellowTraveller> listModalParentFellowTraveller,
                                                       int i, int j, int k, String objectName) {
        // Same key as the other exports; an id shorter than 16 characters throws here.
        String encryptionKey = FireBaseInstance.getFirebaseUserId().substring(0, 16);
        ArrayList<PojoCsvFileFellowTraveller> pojoCsvFileFellowTravellers = new ArrayList<>();

        // The loop runs once per owner only for "allOwner". For the other types the breaks end it
        // after the first pass. An empty list makes no pass at all, so the method returns null
        // even when i is given.
        for (int x = 0; x < listModalParentFellowTraveller.size(); x++) {

            ModalParentFellowTraveller modalParentFellowTraveller = null;

            // The type strings are compared case-sensitively, and they differ in case ("allOwner"
            // against "allobjects"). A string such as "AllObjects" matches no branch.
            if (type.equals("allOwner")) {
                modalParentFellowTraveller = listModalParentFellowTraveller.get(x);
            } else if (type.equals("allobjects")) {
                modalParentFellowTraveller = listModalParentFellowTraveller.get(i);
            } else if (type.equals("particularObject") || type.equals("particularRoom")) {
                modalParentFellowTraveller = listModalParentFellowTraveller.get(i);
            }

            String ownerName = "";
            // For a type that matches no branch the owner stays null and ownerName stays "", but
            // the getListParent call on the next line then throws NullPointerException.
            if (modalParentFellowTraveller != null)
                ownerName = AESEncryption.decrypt(modalParentFellowTraveller.getOwnerName(), encryptionKey);

            ArrayList<ModalChildFellowTraveller> listChild = modalParentFellowTraveller.getListParent();

            if (listChild != null && listChild.size() > 0) {

                // objName lives across all children of one owner. A child whose object name is
                // null keeps the name of the child handled before it, or "" for the first one.
                String objName = "";

                for (int y = 0; y < listChild.size(); y++) {

                    ModalChildFellowTraveller modalChildFellowTraveller = null;

                    // The particular types always take child j, whatever y is. The break further
                    // down ends the y loop after that single pass, so child j is not read more
                    // than once.
                    if (type.equals("particularObject") || type.equals("particularRoom")) {
                        modalChildFellowTraveller = listChild.get(j);
                    } else {
                        modalChildFellowTraveller = listChild.get(y);
                    }

                    if (modalChildFellowTraveller.getObjectName() != null)
                        objName = modalChildFellowTraveller.getObjectName();

                    ArrayList<ModalSubChildFellowTraveller> listSubchild =
                            modalChildFellowTraveller.getListSubChildFellowTraveller();

                    // A child with a null or empty room list adds no rows but still counts as the
                    // one pass for the particular types.
                    if (listSubchild != null && listSubchild.size() > 0) {

                        for (int z = 0; z < listSubchild.size(); z++) {

                            ArrayList<ModalFellowTravellerDetails> listReports = null;

                            String roomName = "";

                            // Only "particularRoom" fixes room k, and the break after the report
                            // loop leaves the z loop after it. "particularObject" goes through
                            // every room of child j.
                            if (type.equals("particularRoom")) {
                                listReports = listSubchild.get(k).getListReports();
                                roomName = listSubchild.get(k).getRoomName();

                            } else {
                                listReports = listSubchild.get(z).getListReports();
                                roomName = listSubchild.get(z).getRoomName();
                            }

                            // A room with no report entries contributes no rows. Its name is never
                            // written, because names only reach the CSV through rows.
                            if (listReports != null && listReports.size() > 0) {

                                for (int l = 0; l < listReports.size(); l++) {

                                    ModalFellowTravellerDetails modalFellowTravellerDetails = listReports.get(l);

                                    // Each row is built with the context, and all text fields are
                                    // set one by one below. Owner, object and room names come from
                                    // the enclosing loops.
                                    PojoCsvFileFellowTraveller pojoCsvFileFellowTraveller = new PojoCsvFileFellowTraveller(context);

                                    pojoCsvFileFellowTraveller.setInvoiceNo(modalFellowTravellerDetails.getInvoiceNumber());

                                    pojoCsvFileFellowTraveller.setOwner(ownerName);

                                    pojoCsvFileFellowTraveller.setObject(objName);

                                    pojoCsvFileFellowTraveller.setRoom(roomName);

                                    // Status and the arrival, departure, booking, change and
                                    // cancellation dates are copied as stored, without decryption.
                                    String status = modalFellowTravellerDetails.getStatus();
                                    pojoCsvFileFellowTraveller.setStatus(status);

                                    pojoCsvFileFellowTraveller.setArrival_date(modalFellowTravellerDetails.getArrivaledate());

                                    pojoCsvFileFellowTraveller.setDeparture_date(modalFellowTravellerDetails.getDepartureDate());

                                    // The guest fields come from a map by exact key. A missing
                                    // key, or a key mapped to null, makes toString() throw
                                    // NullPointerException and ends the whole export. The
                                    // looked-up values are then decrypted with the shared key.
                                    String FirstName = modalFellowTravellerDetails.getHashmapGuestInfo().get("FirstName").toString();
                                    pojoCsvFileFellowTraveller.setFirstName(AESEncryption.decrypt(FirstName, encryptionKey));

                                    String LastName = modalFellowTravellerDetails.getHashmapGuestInfo().get("LastName").toString();
                                    pojoCsvFileFellowTraveller.setLastName(AESEncryption.decrypt(LastName, encryptionKey));

                                    String Street = modalFellowTravellerDetails.getHashmapGuestInfo().get("Street").toString();
                                    pojoCsvFileFellowTraveller.setStreet(AESEncryption.decrypt(Street, encryptionKey));


                                    String ZipCode = modalFellowTravellerDetails.getHashmapGuestInfo().get("ZipCode").toString();
                                    pojoCsvFileFellowTraveller.setZip(AESEncryption.decrypt(ZipCode, encryptionKey));

                                    String City = modalFellowTravellerDetails.getHashmapGuestInfo().get("City").toString();
                                    pojoCsvFileFellowTraveller.setCity(AESEncryption.decrypt(City, encryptionKey));


                                    String Country = modalFellowTravellerDetails.getHashmapGuestInfo().get("Country").toString();
                                    pojoCsvFileFellowTraveller.setCountry(AESEncryption.decrypt(Country, encryptionKey));


                                    String PhoneNo = modalFellowTravellerDetails.getHashmapGuestInfo().get("PhoneNo").toString();
                                    pojoCsvFileFellowTraveller.setPhone(AESEncryption.decrypt(PhoneNo, encryptionKey));


                                    String Email = modalFellowTravellerDetails.getHashmapGuestInfo().get("Email").toString();
                                    pojoCsvFileFellowTraveller.setEmail(AESEncryption.decrypt(Email, encryptionKey));

                                    pojoCsvFileFellowTraveller.setBooking_date(modalFellowTravellerDetails.getBookingDate());

                                    String chnage_date = modalFellowTravellerDetails.getChangeDate();
                                    pojoCsvFileFellowTraveller.setChnage_date(chnage_date);

                                    String cancel_date = modalFellowTravellerDetails.getCancelationDate();
                                    pojoCsvFileFellowTraveller.setCancelation_date(cancel_date);

                                    pojoCsvFileFellowTravellers.add(pojoCsvFileFellowTraveller);

                                }

                            }

                            // Leaves the room loop after room k, so that room's reports are
                            // written once instead of once per room of the child.
                            if (type.equals("particularRoom")) {
                                break;
                            }
                        }


                    }

                    // Leaves the child loop after child j for both particular types.
                    if (type.equals("particularObject") || type.equals("particularRoom")) {

                        break;
                    }

                }


                // Ends the owner loop for "allobjects" once owner i's children are done. This test
                // sits inside the non-empty check, so an owner without children is stopped by the
                // test below instead.
                if (type.equals("allobjects")) {
                    break;
                }


            }

            // Stops every type except "allOwner" after one owner. Without it, the selected owner i
            // would be exported once for each entry in the list.
            if (type.equals("allobjects") || type.equals("particularObject") || type.equals("particularRoom")) {

                break;
            }


        }

        if (pojoCsvFileFellowTravellers.size() > 0) {
            String currentDate = Utils.getCurrentDate();
            // The file is named "<date>-FellowTravellers", with the date from
            // Utils.getCurrentDate.
            String fileName = currentDate + "-" + "FellowTravellers";

            CSVGenerator generator = new CSVGenerator("GalveTec/Csv Files", fileName);
            generator.addTable("", pojoCsvFileFellowTravellers, new String[]{"status"});
            Uri path = generator.generate();

            if (path != null) {
                return new File(path.getPath());
            }

        }
        return null;

    }

    /**
     * Follows the same owner, object, room and report walk as the fellow-traveller export, with
     * the same meaning for type, i, j and k. Each ModalFinancialReport becomes one row that also
     * carries amenity columns. A type matching no branch throws NullPointerException at
     * getListParent once the owner list is non-empty.
     */
    public static File generateCvsFileIndividualReport(Context context, String type,
                                                       ArrayList<ModalFinancialOwner> listModalFinancialOwner,
                                                       int i, int j, int k, String objectName) {
        String encryptionKey = FireBaseInstance.getFirebaseUserId().substring(0, 16);
        ArrayList<PojoCsvFileIndividualReport> pojoCsvFileIndividualReports = new ArrayList<>();

        for (int x = 0; x < listModalFinancialOwner.size(); x++) {

            ModalFinancialOwner modalFinancialOwner = null;

            if (type.equals("allOwner")) {
                modalFinancialOwner = listModalFinancialOwner.get(x);
            } else if (type.equals("allobjects")) {

                modalFinancialOwner = listModalFinancialOwner.get(i);

            } else if (type.equals("particularObject") || type.equals("particularRoom")) {

                modalFinancialOwner = listModalFinancialOwner.get(i);

            }


            String ownerName = "";
            if (modalFinancialOwner != null)
                ownerName = AESEncryption.decrypt(modalFinancialOwner.getOwnerName(), encryptionKey);


            // Dereferenced without a null check, so an owner left null by an unknown type fails
            // here.
            ArrayList<ModalIndividualPaymentParent> listParent =
                    modalFinancialOwner.getListParent();

            if (listParent != null && listParent.size() > 0) {

                String objName = "";

                for (int y = 0; y < listParent.size(); y++) {

                    ModalIndividualPaymentParent modalIndividualPaymentParent = null;

                    if (type.equals("particularObject") || type.equals("particularRoom")) {
                        modalIndividualPaymentParent = listParent.get(j);
                    } else {
                        modalIndividualPaymentParent = listParent.get(y);
                    }

                    // The object name is taken only when the object details are present. Otherwise
                    // objName keeps the previous object's name for this owner, or "" for the first
                    // one.
                    if (modalIndividualPaymentParent.getObjectDetails() != null)
                        objName = modalIndividualPaymentParent.getObjectName();

                    ArrayList<ModalIndividualPaymentChild> listPaymentChild =
                            modalIndividualPaymentParent.getListPaymentChild();

                    if (listPaymentChild != null && listPaymentChild.size() > 0) {

                        for (int z = 0; z < listPaymentChild.size(); z++) {

                            ArrayList<ModalFinancialReport> listReports = null;

                            String roomName = "";

                            if (type.equals("particularRoom")) {
                                listReports = listPaymentChild.get(k).getListReports();
                                roomName = listPaymentChild.get(k).getRoomName();

                            } else {
                                listReports = listPaymentChild.get(z).getListReports();
                                roomName = listPaymentChild.get(z).getRoomName();
                            }

                            if (listReports != null && listReports.size() > 0) {

                                for (int l = 0; l < listReports.size(); l++) {

                                    ModalFinancialReport modalFinancialReport = listReports.get(l);

                                    PojoCsvFileIndividualReport pojoCsvFileIndividualReport = new PojoCsvFileIndividualReport(context);

                                    pojoCsvFileIndividualReport.setInvoiceNo(modalFinancialReport.getInvoice_Number());

                                    pojoCsvFileIndividualReport.setOwner(ownerName);

                                    pojoCsvFileIndividualReport.setObject(objName);
                                    pojoCsvFileIndividualReport.setRoom(roomName);
                                    pojoCsvFileIndividualReport.setStatus(modalFinancialReport.getStatus());

                                    pojoCsvFileIndividualReport.setArrival_date(modalFinancialReport.getArrivalDate());
                                    pojoCsvFileIndividualReport.setDeparture_date(modalFinancialReport.getDepartureDate());

                                    // The guest object is read directly, so a report without a
                                    // guest throws NullPointerException. Each guest field is
                                    // decrypted separately with the shared key.
                                    String FirstName = AESEncryption.decrypt(modalFinancialReport.getGuest().FirstName, encryptionKey);
                                    pojoCsvFileIndividualReport.setFirstName(FirstName);

                                    String LastName = AESEncryption.decrypt(modalFinancialReport.getGuest().LastName, encryptionKey);
                                    pojoCsvFileIndividualReport.setLastName(LastName);

                                    String Street = AESEncryption.decrypt(modalFinancialReport.getGuest().Street, encryptionKey);
                                    pojoCsvFileIndividualReport.setStreet(Street);


                                    String ZipCode = AESEncryption.decrypt(modalFinancialReport.getGuest().ZipCode, encryptionKey);
                                    pojoCsvFileIndividualReport.setZip(ZipCode);

                                    String City = AESEncryption.decrypt(modalFinancialReport.getGuest().City, encryptionKey);
                                    pojoCsvFileIndividualReport.setCity(City);


                                    String Country = AESEncryption.decrypt(modalFinancialReport.getGuest().Country, encryptionKey);
                                    pojoCsvFileIndividualReport.setCountry(Country);


                                    String PhoneNo = AESEncryption.decrypt(modalFinancialReport.getGuest().PhoneNo, encryptionKey);
                                    pojoCsvFileIndividualReport.setPhone(PhoneNo);


                                    String Email = AESEncryption.decrypt(modalFinancialReport.getGuest().Email, encryptionKey);
                                    pojoCsvFileIndividualReport.setEmail(Email);

                                    // Booking, change and cancellation dates are copied as stored,
                                    // like status and the stay dates above.
                                    pojoCsvFileIndividualReport.setBooking_date(modalFinancialReport.getBookingDate());

                                    String chnageDate = modalFinancialReport.getChangeDate();
                                    pojoCsvFileIndividualReport.setChnage_date(chnageDate);

                                    String canceDate = modalFinancialReport.getCancelDate();
                                    pojoCsvFileIndividualReport.setCancelation_date(canceDate);


                                    // Each amenity flag becomes localized text. A value equal to
                                    // "True" ignoring case (or, for an amenity with a quantity, a
                                    // count above zero) gives R.string.aID1612, and any other
                                    // value gives R.string.aID1613. Keys are matched ignoring case
                                    // and unknown keys are skipped. An amenity absent from the map
                                    // leaves its column unset, while a key present with a null
                                    // value makes toString() throw.
                                    HashMap<String, Object> hashMapAMenities = modalFinancialReport.getHashMapAMenities();

                                    // A null or empty map leaves every amenity column at the row's
                                    // default, and the row is still added below.
                                    if (hashMapAMenities != null && hashMapAMenities.size() > 0) {
                                        Set<String> amenityKeys = hashMapAMenities.keySet();

                                        // HashMap gives no iteration order. If the map holds two
                                        // keys that differ only in case, such as "Towels" and
                                        // "towels", both reach the same branch and whichever comes
                                        // later overwrites the column.
                                        for (String key : amenityKeys) {

                                            if (key.equalsIgnoreCase("Cleaning At End Of Stay")) {

                                                // Only the literal "True" counts here, not isBooked,
                                                // so a stored count such as "1.0" gives
                                                // R.string.aID1613.
                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setCleaning_at_end_stay(value);

                                            } else if (key.equalsIgnoreCase("Daily Cleaning")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                // Goes through isBooked, so "2.0" gives
                                                // R.string.aID1612 and "0.0" or "false" gives
                                                // R.string.aID1613.
                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setDaily_cleaning(value);

                                            } else if (key.equalsIgnoreCase("Towels")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setTowels(value);

                                            } else if (key.equalsIgnoreCase("Linen")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setLinen(value);

                                            } else if (key.equalsIgnoreCase("Towels And Linen")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setTowels_linen(value);

                                            } else if (key.equalsIgnoreCase("Parking Space")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setParking_space(value);

                                            } else if (key.equalsIgnoreCase("Wlan")) {

                                                // Wlan accepts only "True" ignoring case, so a
                                                // numeric value gives R.string.aID1613.
                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setWlan(value);
                                            } else if (key.equalsIgnoreCase("Pets Allowed")) {

                                                // Pets Allowed, Breakfast, Lunch and Dinner go
                                                // through isBooked, so a count such as "3.0" gives
                                                // R.string.aID1612.
                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setPets_allowed(value);
                                            } else if (key.equalsIgnoreCase("Breakfast")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setBreakfast(value);
                                            } else if (key.equalsIgnoreCase("Lunch")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setLunch(value);
                                            } else if (key.equalsIgnoreCase("Dinner")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (isBooked(value)) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setDinner(value);
                                            } else if (key.equalsIgnoreCase("Pool")) {

                                                // Pool, Solarium, Sauna, Whirlpool and PayTV accept
                                                // only the literal "True". A value of "1" or "1.0"
                                                // for them gives R.string.aID1613.
                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setPool(value);
                                            } else if (key.equalsIgnoreCase("Solarium")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setSolarium(value);
                                            } else if (key.equalsIgnoreCase("Sauna")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setSauna(value);
                                            } else if (key.equalsIgnoreCase("Whirlpool")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setWhirlpool(value);
                                            } else if (key.equalsIgnoreCase("PayTV")) {

                                                String value = hashMapAMenities.get(key).toString();

                                                if (value.equalsIgnoreCase("True")) {
                                                    value = context.getResources().getString(R.string.aID1612);
                                                } else {
                                                    value = context.getResources().getString(R.string.aID1613);
                                                }
                                                pojoCsvFileIndividualReport.setPayTV(value);
                                            }


                                        }

                                    }

                                    // Every report entry becomes a row, whether or not any amenity
                                    // key matched.
                                    pojoCsvFileIndividualReports.
                                            add(pojoCsvFileIndividualReport);

                                }

                            }

                            // After room k the room loop stops, so a "particularRoom" export holds
                            // only that room's reports.
                            if (type.equals("particularRoom")) {
                                break;
                            }
                        }


                    }


                    if (type.equals("particularObject") || type.equals("particularRoom")) {

                        break;
                    }

                }


                if (type.equals("allobjects")) {
                    break;
                }


            }

            // Only "allOwner" walks past the first owner; every other type stops after one pass.
            if (type.equals("allobjects") || type.equals("particularObject") || type.equals("particularRoom")) {

                break;
            }


        }

        if (pojoCsvFileIndividualReports.size() > 0) {
            String currentDate = Utils.getCurrentDate();
            // The file is named "<date>-IndividualFinancialReport", with the date from
            // Utils.getCurrentDate.
            String fileName = currentDate + "-" + "IndividualFinancialReport";

            CSVGenerator generator = new CSVGenerator("GalveTec/Csv Files", fileName);
            generator.addTable("", pojoCsvFileIndividualReports, new String[]{"status"});
            Uri path = generator.generate();
            if (path != null) {
                return new File(path.getPath());
            }

        }
        return null;

    }

    /**
     * Walks objects (FinalBookingInfo), then rooms (RoomInfo), then bookings (RoombookingInfo),
     * and builds one row per booking. "allobjects" covers every object and room;
     * "particularObject" covers the object at position with all its rooms; "particularRoom" covers
     * the object at position and room k. Unlike the other two walkers, this method has no owner
     * level and no "allOwner" branch. ClickedType only chooses the file name.
     */
    public static File generateCvsFile(Context context, String type,
                                       ArrayList<FinalBookingInfo> FinalArray, int position, int k, String ClickedType) {

        // Key taken the same way as in the other exports; a short or null id fails before any row
        // is built.
        String encryptionKey = FireBaseInstance.getFirebaseUserId().substring(0, 16);

        ArrayList<PojoCsvFile> pojoCsvFiles = new ArrayList<>();

        // Runs once per object only for "allobjects"; the break at the end stops the particular
        // types after one pass.
        for (int i = 0; i < FinalArray.size(); i++) {

            FinalBookingInfo finalBookingInfo = null;

            // Any type other than the three handled here leaves finalBookingInfo null, and the
            // getObjectDetails call below throws NullPointerException when FinalArray is not
            // empty.
            if (type.equals("allobjects")) {

                finalBookingInfo = FinalArray.get(i);

            } else if (type.equals("particularObject") || type.equals("particularRoom")) {

                finalBookingInfo = FinalArray.get(position);
            }

            // Declared inside the loop, so each object starts from "" and keeps "" when it has no
            // object details.
            String ObjectName = "";

            if (finalBookingInfo.getObjectDetails() != null)
                ObjectName = finalBookingInfo.getObjectDetails().ObjectName;


            ArrayList<RoomInfo> RoomInfoArraylist = finalBookingInfo.getRoomInfoArrayList();

            if (RoomInfoArraylist != null && RoomInfoArraylist.size() > 0) {

                String RoomName = "";

                for (int j = 0; j < RoomInfoArraylist.size(); j++) {

                    ArrayList<RoombookingInfo> roombookingInfoArrayList = null;

                    // "allobjects" and "particularObject" walk every room in list order, while
                    // "particularRoom" reads room k on the single pass that the break below
                    // allows.
                    if (type.equals("allobjects")) {

                        roombookingInfoArrayList = RoomInfoArraylist.get(j).getRoombookingInfoArrayList();
                        // getRooms() is used without a null check, so a room without it throws
                        // NullPointerException.
                        RoomName = RoomInfoArraylist.get(j).getRooms().RoomName;


                    } else if (type.equals("particularObject")) {

                        roombookingInfoArrayList = RoomInfoArraylist.get(j).getRoombookingInfoArrayList();
                        RoomName = RoomInfoArraylist.get(j).getRooms().RoomName;


                    } else if (type.equals("particularRoom")) {

                        roombookingInfoArrayList = RoomInfoArraylist.get(k).getRoombookingInfoArrayList();
                        RoomName = RoomInfoArraylist.get(k).getRooms().RoomName;


                    }


                    // A room with a null or empty booking list adds no rows.
                    if (roombookingInfoArrayList != null && roombookingInfoArrayList.size() > 0) {

                        // Order bookings by arrival date, earliest first
                        Collections.sort(roombookingInfoArrayList, new Comparator<RoombookingInfo>() {
                            @Override
                            public int compare(RoombookingInfo first, RoombookingInfo second) {
                                return Utils.ChangeDateObject(first.getArrivalDate())
                                        .compareTo(Utils.ChangeDateObject(second.getArrivalDate()));
                            }
                        });

                        // Named k2 so the loop does not shadow the room index parameter k used by
                        // "particularRoom".
                        for (int k2 = 0; k2 < roombookingInfoArrayList.size(); k2++) {


                            RoombookingInfo roombookingInfo = roombookingInfoArrayList.get(k2);

                            PojoCsvFile pojoCsvFile = new PojoCsvFile(context);

                            pojoCsvFile.setInvoiceNo(roombookingInfo.getInvoice_Number());

                            pojoCsvFile.setObject(ObjectName);

                            pojoCsvFile.setRoom(RoomName);

                            pojoCsvFile.setStatus(roombookingInfo.getStatus());

                            pojoCsvFile.setArrival_date(roombookingInfo.getArrivalDate());

                            pojoCsvFile.setDeparture_date(roombookingInfo.getDepartureDate());

                            // The guest is read without a null check. Each of its personal fields
                            // is decrypted with the shared key, while status and dates above are
                            // copied as stored.
                            String FirstName = AESEncryption.decrypt(roombookingInfo.getGuest().FirstName, encryptionKey);
                            pojoCsvFile.setFirstName(FirstName);

                            String LastName = AESEncryption.decrypt(roombookingInfo.getGuest().LastName, encryptionKey);
                            pojoCsvFile.setLastName(LastName);

                            String Street = AESEncryption.decrypt(roombookingInfo.getGuest().Street, encryptionKey);
                            pojoCsvFile.setStreet(Street);


                            String ZipCode = AESEncryption.decrypt(roombookingInfo.getGuest().ZipCode, encryptionKey);
                            pojoCsvFile.setZip(ZipCode);

                            String City = AESEncryption.decrypt(roombookingInfo.getGuest().City, encryptionKey);
                            pojoCsvFile.setCity(City);


                            String Country = AESEncryption.decrypt(roombookingInfo.getGuest().Country, encryptionKey);
                            pojoCsvFile.setCountry(Country);


                            String PhoneNo = AESEncryption.decrypt(roombookingInfo.getGuest().PhoneNo, encryptionKey);
                            pojoCsvFile.setPhone(PhoneNo);


                            String Email = AESEncryption.decrypt(roombookingInfo.getGuest().Email, encryptionKey);
                            pojoCsvFile.setEmail(Email);

                            pojoCsvFile.setBooking_date(roombookingInfo.getBookingDate());

                            String chnageDate = roombookingInfo.getChangeDate();
                            pojoCsvFile.setChnage_date(chnageDate);

                            String canceDate = roombookingInfo.getCancelDate();
                            pojoCsvFile.setCancelation_date(canceDate);


                            // Amenity columns follow the same mapping as in the individual report:
                            // "True" ignoring case or a count above zero gives aID1612, anything else
                            // gives aID1613, unknown keys are skipped, and a null value throws.
                            HashMap<String, Object> hashMapAMenities = roombookingInfo.getHashMapAMenities();


                            if (hashMapAMenities != null && hashMapAMenities.size() > 0) {
                                Set<String> amenityKeys = hashMapAMenities.keySet();

                                for (String key : amenityKeys) {

                                    if (key.equalsIgnoreCase("Cleaning At End Of Stay")) {

                                        // Only the literal "True" marks this column, so a count
                                        // like "1.0" gives R.string.aID1613, the same as in the
                                        // individual report.
                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setCleaning_at_end_stay(value);

                                    } else if (key.equalsIgnoreCase("Daily Cleaning")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        // Goes through isBooked: "6.0" gives R.string.aID1612,
                                        // while "0" or "false" gives R.string.aID1613.
                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setDaily_cleaning(value);

                                    } else if (key.equalsIgnoreCase("Towels")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setTowels(value);

                                    } else if (key.equalsIgnoreCase("Linen")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setLinen(value);

                                    } else if (key.equalsIgnoreCase("Towels And Linen")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setTowels_linen(value);

                                    } else if (key.equalsIgnoreCase("Parking Space")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setParking_space(value);

                                    } else if (key.equalsIgnoreCase("Wlan")) {

                                        // Wlan, Pool, Solarium, Sauna, Whirlpool and PayTV accept
                                        // only "True" ignoring case, so numeric values leave them
                                        // at R.string.aID1613.
                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setWlan(value);
                                    } else if (key.equalsIgnoreCase("Pets Allowed")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setPets_allowed(value);
                                    } else if (key.equalsIgnoreCase("Breakfast")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setBreakfast(value);
                                    } else if (key.equalsIgnoreCase("Lunch")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setLunch(value);
                                    } else if (key.equalsIgnoreCase("Dinner")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (isBooked(value)) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setDinner(value);
                                    } else if (key.equalsIgnoreCase("Pool")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setPool(value);
                                    } else if (key.equalsIgnoreCase("Solarium")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setSolarium(value);
                                    } else if (key.equalsIgnoreCase("Sauna")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setSauna(value);
                                    } else if (key.equalsIgnoreCase("Whirlpool")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setWhirlpool(value);
                                    } else if (key.equalsIgnoreCase("PayTV")) {

                                        String value = hashMapAMenities.get(key).toString();

                                        if (value.equalsIgnoreCase("True")) {
                                            value = context.getResources().getString(R.string.aID1612);
                                        } else {
                                            value = context.getResources().getString(R.string.aID1613);
                                        }
                                        pojoCsvFile.setPayTV(value);
                                    }


                                }

                            }

                            // Added even when the amenity map was null or empty, in which case
                            // those columns keep their defaults.
                            pojoCsvFiles.add(pojoCsvFile);
                        }
                    }


                    // Stops after room k so a "particularRoom" export does not write that room
                    // once per room of the object.
                    if (type.equals("particularRoom")) {
                        break;
                    }


                }

            }

            // Stops the object loop for the particular types after the object at position.
            if (type.equals("particularObject") || type.equals("particularRoom")) {
                break;
            }


        }


        if (pojoCsvFiles.size() > 0) {
            String fileName = "";
            String currentDate = Utils.getCurrentDate();

            // ClickedType is compared with localized resource strings, so it has to be the text in
            // the current locale. A value matching none of the six leaves fileName as "" and gives
            // the name "<date>-". A null ClickedType throws NullPointerException here, but only
            // when rows exist.
            if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID540))) {
                fileName = "FutureBooking";

            } else if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID541))) {
                fileName = "PastBooking";

            } else if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID542))) {
                fileName = "TodaysArrival";

            } else if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID545))) {
                fileName = "TodayDepartures";

            } else if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID543))) {
                fileName = "PastCancelation";

            } else if (ClickedType.equalsIgnoreCase(context.getResources().getString(R.string.aID544))) {
                fileName = "FutureCancelation";

            }

            // The date always comes first, so for example a match on R.string.aID540 gives
            // "<date>-FutureBooking".
            fileName = currentDate + "-" + fileName;

            CSVGenerator generator = new CSVGenerator("GalveTec/Csv Files", fileName);
            generator.addTable("", pojoCsvFiles, new String[]{"status"});
            Uri path = generator.generate();

            if (path != null) {
                // The File is built from the Uri's path part. A null Uri from generate() falls
                // through to return null.
                return new File(path.getPath());
            }

        }
        return null;


    }
}
