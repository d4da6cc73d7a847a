/*
 * Imports guest rows from a CSV file and checks them against the signed-in user's Firebase
 * Realtime Database before handing them to UpdateGuestDataCsvFile. readCsvFile turns each record
 * into 19 fields in a fixed column order, using the first record as a header to map columns by
 * name, and drops incomplete rows and repeated owner/guest key pairs. It then starts an
 * asynchronous chain: each record's owner key is read under OwnerData and, if the record has a
 * guest key, under Guest, one read at a time, with the shared count field as the cursor. Records
 * that pass are sent as one batch, and the tallies return through CsvReaderNavigator.
 */
package com.galvetec.helper.importCsvFile;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import au.com.bytecode.opencsv.CSVReader;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.galvetec.R;
import com.galvetec.utils.FireBaseInstance;
import com.galvetec.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CsvFileReader {

    /**
     * dataCsvArrayList is walked by index during the key checks; acceptedRecords collects the
     * records that pass and is handed whole to startUpdation.
     */
    private ArrayList<ModalGuestDataCsv> dataCsvArrayList, acceptedRecords;
    private Context context;
    private DatabaseReference mDatabaseReference;
    private FirebaseAuth mAuthFirebase;
    private UpdateGuestDataCsvFile updateGuestDataCsvFile;
    private CsvReaderNavigator csvReaderNavigator;
    /**
     * count is the index of the next record to check, shared by both lookup callbacks.
     */
    private int count = 0, countRecordProcess = 0;
    /**
     * One entry for each occurrence of an owner/guest key pair after its first.
     */
    private ArrayList<ModalDuplicateKeys> duplicateKeys = new ArrayList<>();
    /**
     * Tallies reported through onSuccessCsvReader.
     */
    private int totalGuestProceded = 0, duplicateKeysCount = 0, wrongOwnerKeyCount = 0, wrongGuestKeyCount = 0,
            successFullyUpdateCount = 0, insertedRecordsCount = 0, wrongRecordsCount = 0;
    /**
     * Set once the header record has been stored in listKeys.
     */
    boolean IsKeysGet = false;
    private boolean IsDuplicateValues = false;


    /**
     * listOriginalKeys holds the canonical column names; listKeys holds the file's header as read,
     * padded to at least 19 entries with empty names.
     */
    ArrayList<String> listOriginalKeys;
    ArrayList<String> listKeys;

    /**
     * Field initializers run before this body, so updateGuestDataCsvNavigator is already set when
     * it is passed on. listOriginalKeys fixes the 19-slot order that every data row is rearranged
     * into; its positions must match the indices read in getListGuestData and the emptiness checks
     * in readCsvFile (1 OwnerKey, 2 GuestKey, 17 Email).
     */
    public CsvFileReader(Context context, CsvFileReader.CsvReaderNavigator csvReaderNavigator) {
        listKeys = new ArrayList<>();
        mAuthFirebase = FireBaseInstance.getAuth();
        this.context = context;
        this.csvReaderNavigator = csvReaderNavigator;
        updateGuestDataCsvFile = new UpdateGuestDataCsvFile(context, updateGuestDataCsvNavigator);
        getUserUid();

        listOriginalKeys = new ArrayList<>();
        listOriginalKeys.add("OwnerName");
        listOriginalKeys.add("OwnerKey");
        listOriginalKeys.add("GuestKey");
        listOriginalKeys.add("Salutation");
        listOriginalKeys.add("Title");
        listOriginalKeys.add("FirstName");
        listOriginalKeys.add("LastName");
        listOriginalKeys.add("Company");
        listOriginalKeys.add("Street");
        listOriginalKeys.add("Zip");
        listOriginalKeys.add("City");
        listOriginalKeys.add("Country");
        listOriginalKeys.add("State");
        listOriginalKeys.add("Nationality");
        listOriginalKeys.add("Passport_number");
        listOriginalKeys.add("Country_Code");
        listOriginalKeys.add("Phone");
        listOriginalKeys.add("Email");
        listOriginalKeys.add("Car_License_Plate");


    }

    /**
     * Points mDatabaseReference at the current user's node. With no auth instance or no signed-in
     * user it stays null, and both lookups use it, so a user must be signed in before a file is
     * read.
     */
    private void getUserUid() {

        if (mAuthFirebase != null) {

            FirebaseUser currentUser = mAuthFirebase.getCurrentUser();
            if (currentUser != null) {
                mDatabaseReference = FireBaseInstance.getReferenceDatabase(currentUser.getUid());
            }

        }

    }

    /**
     * Parses the whole file synchronously and then only starts the database checks, whose results
     * arrive later through callbacks, so this returns before the import finishes. The header flag,
     * key lists, cursor and counters are instance state that is never reset, so each file needs a
     * fresh CsvFileReader.
     */
    public void readCsvFile(String paths) {
        dataCsvArrayList = new ArrayList<>();
        acceptedRecords = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();

        File file = new File(paths);

        try {

            InputStreamReader is = new InputStreamReader(
                    new FileInputStream(file));

            CSVReader reader = new CSVReader(is);


            // Reading stops at end of file or at the first record with no fields; lines after that
            // are not read.
            String[] record = null;
            // we are going to read data line by line
            while ((record = reader.readNext()) != null && record.length > 0) {


                // For the first row this returns the header itself, padded to 19, and it goes into
                // rows at index 0.
                String[] list = checkValuesCommaSeprated(record);
                if (list == null)
                    break;
                // Every returned row has at least 19 entries, so indices 0 to 18 exist; data rows
                // are exactly the 19 fields in listOriginalKeys order.
                if (list[0].equals("") && list[1].equals("") && list[2].equals("") && list[3].equals("") && list[4].equals("") && list[5].equals("")
                        && list[6].equals("") && list[7].equals("") && list[8].equals("") && list[9].equals("") && list[10].equals("") && list[11].equals("")
                        && list[12].equals("") && list[13].equals("") && list[14].equals("") && list[15].equals("") && list[16].equals("") && list[17].equals("")
                        && list[18].equals("")) {
                    // rows that are entirely empty are skipped
                } else if (rows.size() > 0 && (list[0].equals("") || list[1].equals("") || list[3].equals("") || list[5].equals("") || list[6].equals("") || list[17].equals(""))) {
                    // A row missing OwnerName, OwnerKey, Salutation, FirstName, LastName or Email
                    // is counted as wrong and not imported. An empty GuestKey is allowed. The
                    // header (first kept line) is not checked, whatever its length.
                    wrongRecordsCount++;
                } else {
                    rows.add(list);
                }


            }


            // If only a header or nothing was kept, dataCsvArrayList stays the empty list created
            // above, which leads to onErrorCsvFile below.
            if (rows.size() > 0)
                dataCsvArrayList = getListGuestData(rows);

            // Example: three rows with owner O1 and guest G1. getListGuestData keeps the first and
            // adds two entries to duplicateKeys; removeDataOfDuplicateValues then drops the kept
            // one too, counting 1, and adding duplicateKeys.size() makes duplicateKeysCount 3, so
            // every copy of a repeated pair is excluded and counted.
            if (IsDuplicateValues) {
                dataCsvArrayList = removeDataOfDuplicateValues(dataCsvArrayList);
                duplicateKeysCount += duplicateKeys.size();
                // Records still to check plus those already rejected; rows skipped as fully blank
                // are not part of the total.
                totalGuestProceded = dataCsvArrayList.size() + duplicateKeysCount+wrongRecordsCount;

                if (dataCsvArrayList.size() > 0) {
                    csvReaderNavigator.showProgress();
                    // count is 0 here; each callback advances it and calls the next lookup.
                    checkOwnerKeyExistance(dataCsvArrayList.get(count));
                } else {
                    csvReaderNavigator.hideProgress();
                    if (duplicateKeysCount > 0) {//no error is shown when all records were dropped as duplicates
                        csvReaderNavigator.onSuccessCsvReader(totalGuestProceded, duplicateKeysCount, wrongOwnerKeyCount, wrongGuestKeyCount, successFullyUpdateCount, insertedRecordsCount, wrongRecordsCount);
                    } else {
                        csvReaderNavigator.onErrorCsvFile();
                    }
                }


            } else {
                // With no duplicates found, duplicateKeys received no entries in this read, so the
                // count is zero.
                duplicateKeysCount = duplicateKeys.size();
                totalGuestProceded = dataCsvArrayList.size() + duplicateKeysCount+wrongRecordsCount;
                if (dataCsvArrayList.size() > 0) {
                    csvReaderNavigator.showProgress();
                    checkOwnerKeyExistance(dataCsvArrayList.get(count));
                } else {
                    csvReaderNavigator.hideProgress();
                    if (duplicateKeysCount > 0) {//no error is shown when all records were dropped as duplicates
                        csvReaderNavigator.onSuccessCsvReader(totalGuestProceded, duplicateKeysCount, wrongOwnerKeyCount, wrongGuestKeyCount, successFullyUpdateCount, insertedRecordsCount, wrongRecordsCount);
                    } else {
                        csvReaderNavigator.onErrorCsvFile();
                    }
                }
            }


            Log.e("", "");
        } catch (FileNotFoundException e) {
            // A missing file only prints the trace; no navigator callback is made and progress is
            // left as it was.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            csvReaderNavigator.hideProgress();
            Utils.showDialog(context, context.getResources().getString(R.string.aID1686));
        }

    }

    /**
     * Returns a new list without any record whose owner and guest key pair equals an entry in
     * duplicateKeys, comparing each record with every entry. Each removed record adds one to
     * duplicateKeysCount, and the caller then adds the number of entries on top. A null or empty
     * input gives an empty list.
     */
    private ArrayList<ModalGuestDataCsv> removeDataOfDuplicateValues(ArrayList<ModalGuestDataCsv> originalList) {

        ArrayList<ModalGuestDataCsv> newList = new ArrayList<>();
        boolean exist = false;

        if (originalList != null && originalList.size() > 0) {
            for (int i = 0; i < originalList.size(); i++) {
                ModalGuestDataCsv modalGuestDataCsv = originalList.get(i);
                for (int j = 0; j < duplicateKeys.size(); j++) {
                    String ownerKey = duplicateKeys.get(j).getOwnerKey();
                    String guestKey = duplicateKeys.get(j).getGuestKey();

                    if (modalGuestDataCsv.getGuestKey().equals(guestKey) && modalGuestDataCsv.getOwnerKey().equals(ownerKey)) {
                        duplicateKeysCount++;
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    newList.add(originalList.get(i));
                } else {
                    // Reset so the next record starts unmatched.
                    exist = false;
                }
            }
        }


        return newList;
    }

    /**
     * Receives the outcome of the batch started by startUpdation and relays it; on success the
     * counters reported are those gathered during the key checks.
     */
    private UpdateGuestDataCsvFile.UpdateGuestDataCsvNavigator updateGuestDataCsvNavigator = new UpdateGuestDataCsvFile.UpdateGuestDataCsvNavigator() {

        @Override
        public void onUpdateGuestSuccess() {
            csvReaderNavigator.hideProgress();
            csvReaderNavigator.onSuccessCsvReader(totalGuestProceded, duplicateKeysCount, wrongOwnerKeyCount, wrongGuestKeyCount, successFullyUpdateCount, insertedRecordsCount, wrongRecordsCount);
        }

        @Override
        public void showProgresCount(String text) {
            csvReaderNavigator.showProgressCount(text);
        }

        @Override
        public void onUpdateGuestFailure() {
            // A failed batch only hides progress; no result or error reaches the navigator.
            csvReaderNavigator.hideProgress();
        }
    };

    /**
     * Builds the message from msg, e.g. "owner" gives "Guests not processed due to wrong owner
     * key"; the record argument does not change the text.
     */
    private void showDilaogError(ModalGuestDataCsv modalGuestDataCsv, String msg) {
        csvReaderNavigator.hideProgress();
        Utils.showDialog(context, "Guests not processed due to wrong " + msg + " key");


    }


    /**
     * Reads OwnerData/-<ownerKey> once; a non-null value means the owner exists. Every path either
     * starts the next lookup or ends the chain by starting the batch or reporting the tallies.
     * Example with two records: the first callback sets count to 1 and checks index 1; the second
     * sets count to 2, equal to the size, and ends.
     */
    private void checkOwnerKeyExistance(ModalGuestDataCsv modalGuestDataCsv) {

        mDatabaseReference.child("OwnerData")
                .child("-" + modalGuestDataCsv.getOwnerKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Advanced before any branch, so afterwards count names the next record
                        // and count == dataCsvArrayList.size() marks the last one.
                        count++;

                        if (snapshot.getValue() != null) {

                            // The last record with a guest key goes through the guest lookup
                            // below, which starts the batch itself.
                            if (count == dataCsvArrayList.size() && modalGuestDataCsv.getGuestKey().equals("")) {

                                insertedRecordsCount++;
                                acceptedRecords.add(modalGuestDataCsv);
                                updateGuestDataCsvFile.startUpdation(acceptedRecords);

                            } else {

                                // A blank guest key needs no guest lookup: the record is accepted
                                // as an insert and the chain moves on. A non-blank one is decided
                                // by checkGuestKeyExistance, which continues the chain itself.
                                if (modalGuestDataCsv.getGuestKey().equals("")) {
                                    insertedRecordsCount++;
                                    acceptedRecords.add(modalGuestDataCsv);
                                    checkOwnerKeyExistance(dataCsvArrayList.get(count));
                                } else {
                                    checkGuestKeyExistance(modalGuestDataCsv);
                                }

                            }


                        } else {

                            // An unknown owner rejects the record whatever its guest key. On the
                            // last record the accepted ones are sent if there are any; otherwise
                            // the tallies are reported at once, since no batch will call
                            // onUpdateGuestSuccess.
                            wrongOwnerKeyCount++;
                            if (count == dataCsvArrayList.size()) {
                                if (acceptedRecords.size() > 0)
                                    updateGuestDataCsvFile.startUpdation(acceptedRecords);
                                else {
                                    csvReaderNavigator.hideProgress();
                                    csvReaderNavigator.onSuccessCsvReader(totalGuestProceded, duplicateKeysCount, wrongOwnerKeyCount, wrongGuestKeyCount, successFullyUpdateCount, insertedRecordsCount, wrongRecordsCount);
                                }
                            } else {
                                checkOwnerKeyExistance(dataCsvArrayList.get(count));
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read stops the chain: remaining records go unchecked and no
                        // result is reported.
                        csvReaderNavigator.hideProgress();
                    }
                });
    }

    /**
     * Reads Guest/-<guestKey> once for a record whose owner exists. The owner callback already
     * advanced count, so it is not changed here and the same last-record test applies. An existing
     * guest counts as an update and a missing one as a wrong guest key; the chain then continues
     * or ends as in checkOwnerKeyExistance.
     */
    private void checkGuestKeyExistance(ModalGuestDataCsv modalGuestDataCsv) {

        mDatabaseReference.child("Guest")
                .child("-" + modalGuestDataCsv.getGuestKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot2) {

                        if (snapshot2.getValue() != null) {

                            if (count == dataCsvArrayList.size()) {
                                successFullyUpdateCount++;
                                acceptedRecords.add(modalGuestDataCsv);
                                updateGuestDataCsvFile.startUpdation(acceptedRecords);
                            } else {
                                successFullyUpdateCount++;
                                acceptedRecords.add(modalGuestDataCsv);
                                checkOwnerKeyExistance(dataCsvArrayList.get(count));
                            }

                        } else {
                            wrongGuestKeyCount++;
                            if (count == dataCsvArrayList.size()) {
                                if (acceptedRecords.size() > 0)
                                    updateGuestDataCsvFile.startUpdation(acceptedRecords);
                                else {
                                    csvReaderNavigator.hideProgress();
                                    csvReaderNavigator.onSuccessCsvReader(totalGuestProceded, duplicateKeysCount, wrongOwnerKeyCount, wrongGuestKeyCount, successFullyUpdateCount, insertedRecordsCount, wrongRecordsCount);
                                }
                            } else {
                                checkOwnerKeyExistance(dataCsvArrayList.get(count));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        csvReaderNavigator.hideProgress();
                    }
                });
    }

    /**
     * Normalises one raw record. When the first field contains ";", it is split and the pieces
     * replace the whole record, dropping any other fields, e.g. "A;K1;;Mr" gives four entries.
     * String.split drops trailing empty parts, and padding to 19 restores them.
     */
    private String[] checkValuesCommaSeprated(String[] list) {
        String[] newValue = new String[19];
        if (list != null && list.length > 0) {
            String allValues = list[0];
            if (allValues.contains(";"))
                list = allValues.split(";");


        } else {
            // An empty or null record becomes 19 nulls rather than empty strings; its length is
            // already 19, so no padding follows.
            list = newValue;
        }

        if (list.length < 19) {
            list = addValues(list);
        }
        // The flag is never cleared, so only the first record this instance reads is taken as the
        // header, and it is returned only padded, not rearranged.
        if (!IsKeysGet) {
            IsKeysGet = true;
            listKeys.addAll(Arrays.asList(list));

        } else {
            list = addKeysValueSequentially(list);
        }
        return list;
    }

    private String[] addKeysValueSequentially(String[] list) {

        String[] newValues = new String[19];
        String value = "";
        for (int i = 0; i < listOriginalKeys.size(); i++) {
            value = listOriginalKeys.get(i);
            if (value.equals("OwnerName")) {
                if (listKeys.contains(value)) {
                    int index1 = listKeys.indexOf(value);
                    newValues[i] = list[index1];
                } else {

                    int replaceIndex = listKeys.indexOf("Owner");
                    newValues[i] = list[replaceIndex];
                }

            } else {
                if (listKeys.contains(value)) {
                    int index1 = listKeys.indexOf(value);
                    newValues[i] = list[index1];
                } else {
                    newValues[i] = "";

                }
            }

        }

        return newValues;
    }

    /**
     * Copies the record into a new 19-slot array and fills the rest with "", e.g. 17 fields leave
     * slots 17 and 18 empty. It is only called with fewer than 19 fields, which keeps the copy in
     * bounds.
     */
    private String[] addValues(String[] list) {

        String[] newValues = new String[19];
        System.arraycopy(list, 0, newValues, 0, list.length);
        for (int i = list.length; i < 19; i++) {
            newValues[i] = "";
        }
        return newValues;
    }


    /**
     * Index 0 of rows is the header row, so data starts at 1.
     */
    private ArrayList<ModalGuestDataCsv> getListGuestData(List<String[]> rows) {

        ArrayList<ModalGuestDataCsv> guestDataCsvArrayList = new ArrayList<>();
        for (int i = 1; i < rows.size(); i++) {
            ModalGuestDataCsv modalGuestDataCsv = new ModalGuestDataCsv();
            String[] strings = rows.get(i);
            modalGuestDataCsv.setOwnerName(strings[0]);
            modalGuestDataCsv.setOwnerKey(strings[1]);
            modalGuestDataCsv.setGuestKey(strings[2]);
            modalGuestDataCsv.setSalutation(strings[3]);
            modalGuestDataCsv.setTitle(strings[4]);
            modalGuestDataCsv.setFirstName(strings[5]);
            modalGuestDataCsv.setLastName(strings[6]);
            modalGuestDataCsv.setCompany(strings[7]);
            modalGuestDataCsv.setStreet(strings[8]);
            modalGuestDataCsv.setZipCode(strings[9]);
            modalGuestDataCsv.setCity(strings[10]);
            modalGuestDataCsv.setCountry(strings[11]);
            modalGuestDataCsv.setState(strings[12]);
            modalGuestDataCsv.setNationality(strings[13]);
            modalGuestDataCsv.setPassport_number(strings[14]);
            modalGuestDataCsv.setCountry_Code(strings[15]);
            modalGuestDataCsv.setPhoneNo(strings[16]);
            modalGuestDataCsv.setEmail(strings[17]);
            modalGuestDataCsv.setCar_License_Plate(strings[18]);

            // The first data row is always kept, since there is nothing earlier to compare it
            // with.
            if (i == 1) {
                guestDataCsvArrayList.add(modalGuestDataCsv);
            } else {
                // Rows without a guest key are never duplicates; readCsvFile already rejected
                // empty owner keys, so this holds for every blank guest key. Other rows are kept
                // only if no earlier kept row has the same owner and guest key.
                if (modalGuestDataCsv.getGuestKey().equals("") && !modalGuestDataCsv.getOwnerKey().equals("")) {
                    guestDataCsvArrayList.add(modalGuestDataCsv);
                } else if (!checkGuestAlreadyExist(guestDataCsvArrayList, modalGuestDataCsv.getGuestKey(), modalGuestDataCsv.getOwnerKey())) {
                    guestDataCsvArrayList.add(modalGuestDataCsv);
                } else {
                    IsDuplicateValues = true;//record having duplicate values and we have to remove such records
                    // Recorded once per repeat, so a pair seen n times adds n - 1 entries.
                    ModalDuplicateKeys   modalDuplicateKeys = new ModalDuplicateKeys();
                    modalDuplicateKeys.setGuestKey(modalGuestDataCsv.getGuestKey());
                    modalDuplicateKeys.setOwnerKey(modalGuestDataCsv.getOwnerKey());
                    duplicateKeys.add(modalDuplicateKeys);
                }
            }
        }
        return guestDataCsvArrayList;
    }


    /**
     * Linear scan for a kept record with the same guest and owner key; the match is exact and
     * case-sensitive.
     */
    private boolean checkGuestAlreadyExist(ArrayList<ModalGuestDataCsv> guestDataCsvArrayList, String guestKey, String ownerKey) {
        boolean alreadyExist = false;

        for (int i = 0; i < guestDataCsvArrayList.size(); i++) {
            if (guestDataCsvArrayList.get(i).getGuestKey().equals(guestKey) && guestDataCsvArrayList.get(i).getOwnerKey().equals(ownerKey)) {
                alreadyExist = true;
                break;

            }
        }


        return alreadyExist;
    }

    // Creating an interface
    // for response call back
    public interface CsvReaderNavigator {

        /**
         * Parameters in order: records considered (remaining plus duplicates plus incomplete
         * rows), duplicates, unknown owner keys, unknown guest keys, records with an existing
         * guest, records without a guest key, incomplete rows.
         */
        void onSuccessCsvReader(int totalGuestProceded, int duplictaeKeys, int wrongOwnerKey, int wrongGuestKey, int successfulUpdation, int insertedRecordsCount,int wrongRecords);

        void onFailure();

        void showProgress();
        void hideProgress();
        /**
         * Called when the file yields no importable record and no duplicates.
         */
        void onErrorCsvFile();
        /**
         * Relays progress text from UpdateGuestDataCsvFile.
         */
        void showProgressCount(String text);

    }


}
