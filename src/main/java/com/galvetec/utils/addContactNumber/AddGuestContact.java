/*
 * Turns a guest's details into an ordered batch of contact-provider inserts: first one raw contact
 * row with no account, then at most one data row for each kind of detail that has text. Every data
 * row is started by data(), which links it to the raw contact through a back reference to the
 * result at index 0. The raw contact insert must therefore stay first, and the list must be
 * applied as one batch in this order. isEmpty decides which detail kinds are skipped.
 */
package com.galvetec.utils.addContactNumber;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Builds the contacts-provider operations that add a guest as a new contact. The raw contact
 * insert comes first (index 0), so ContactOperation.addContactToGroup can refer back to it; the
 * caller applies the batch.
 */
public class AddGuestContact {

    private final Context mContext;

    public AddGuestContact(Context context) {
        mContext = context;
    }

    /**
     * Name, mobile number, postal address (street, city, zip, state, country), e-mail, company,
     * job title and a note. Empty values are left out.
     */
    public ArrayList<ContentProviderOperation> addGuestInContacts(String displayName, String mobileNumber, String street, String city,
                                                                  String zipCode, String state, String country, String email,
                                                                  String company, String jobTitle, String note) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name. The id this insert produces is what every later back
        // reference to index 0 reads, so nothing may be added to ops before it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // A name that is null or only whitespace adds no StructuredName row, and the contact is
        // created without a name.
        if (!isEmpty(displayName)) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
        }
        // The number is stored as typed, with no formatting, under TYPE_MOBILE.
        if (!isEmpty(mobileNumber)) {
            ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        // One postal row is added when any of the five parts has text. The other parts are passed
        // as they are, so a null or blank street goes in alongside a filled city.
        if (!isEmpty(street) || !isEmpty(city) || !isEmpty(zipCode) || !isEmpty(state) || !isEmpty(country)) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, zipCode)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
                    .build());
        }
        // The address is written to Email.DATA with TYPE_HOME.
        if (!isEmpty(email)) {
            ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                    .build());
        }
        // As with the address, a company alone still writes the title column, with whatever
        // jobTitle holds.
        if (!isEmpty(company) || !isEmpty(jobTitle)) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }
        if (!isEmpty(note)) {
            ops.add(data(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
                    .build());
        }
        // The size runs from 1 (only the raw contact, when every argument is empty) to 7 (raw
        // contact plus name, phone, address, e-mail, organisation and note).
        return ops;
    }

    /**
     * Starts a Data insert with the MIME type set and RAW_CONTACT_ID left to be filled at apply
     * time from operation 0's result; each caller adds its own columns and builds.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * Whitespace counts as empty, so "  " gives true. The test trims, but the untrimmed value is
     * what gets stored.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
