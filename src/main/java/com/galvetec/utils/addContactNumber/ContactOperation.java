/*
 * Adds a contact to a named Contacts-provider group through the ContentResolver of the
 * constructor's Context. addContactToGroup gets a group row id from getGroupId. getGroupId
 * searches visible, non-deleted groups with findVisibleGroupId and otherwise inserts a group with
 * createGroup. addContactToGroup then appends a group-membership insert to the caller's batch.
 * Group lookup and creation happen at once, but the membership row waits until the caller applies
 * the batch, and that batch's operation at index 0 must produce the raw contact id.
 */
package com.galvetec.utils.addContactNumber;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class ContactOperation {

    /**
     * Source of the ContentResolver used by every query and insert below.
     */
    Context con;

    public ContactOperation(Context c) {
        con = c;
    }

    /**
     * Makes a Data-table insert from the given column values. A rawContactId of -1 means the raw
     * contact is not stored yet, so its id is taken by back-reference from the result of operation
     * 0 in the same batch. Any other value is written directly.
     */
    private ContentProviderOperation.Builder createInsertForContact(
            long rawContactId, ContentValues values) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValues(values);
        if (rawContactId != -1) {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        } else {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        }
        return builder;
    }

    public String createGroup(String name) {
        String[] groupProjection = new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE};

        try {

            ContentResolver re = con.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(ContactsContract.Groups.TITLE, name);
            cv.put(ContactsContract.Groups.SHOULD_SYNC, true);
            re.insert(ContactsContract.Groups.CONTENT_URI, cv);

        } catch (Exception ex) {
            Log.d("########### Exception :", "" + ex.getMessage());
            // If the insert fails in any way, the caller gets the fixed string "1" in place of a
            // group id.
            return "1";
        }

        // Looks the id up again by title and takes the newest row, which is the group just inserted.
        Cursor c = con.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, groupProjection, ContactsContract.Groups.TITLE + "=?", new String[]{name}, ContactsContract.Groups._ID + " DESC");
        c.moveToFirst();
        String groupId = c.getString(c.getColumnIndex(ContactsContract.Groups._ID));
        c.close();

        return groupId;
    }

    /**
     * Scans groups with DELETED=0 and GROUP_VISIBLE=1 in provider order and returns the id of the
     * first exact, case-sensitive title match, or null. For example, rows "Work"(5) and
     * "Friends"(9) searched for "Friends" set 5, clear it, then keep 9.
     */
    private String findVisibleGroupId(String name) {
        String groupId = null;

        String[] selectionArgs = new String[]{"0", "1"};

        Cursor c = con.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null,
                ContactsContract.Groups.DELETED + "=? and "
                        + ContactsContract.Groups.GROUP_VISIBLE + "=?",
                selectionArgs, null);
        c.moveToFirst();
        int groupCount = c.getCount();

        for (int i = 0; i < groupCount; i++) {

            groupId = c.getString(c.getColumnIndex(ContactsContract.Groups._ID));
            String gTitle = c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE));
            if (gTitle.equals(name)) {
                break;
            }
            // no visible group with this title yet
            groupId = null;
            c.moveToNext();
        }
        c.close();
        return groupId;

    }

    private String getGroupId(String name) {
        // On a match the lookup query runs a second time to get the id it returns.
        if (findVisibleGroupId(name) == null) {
            return createGroup(name);
        } else
            return findVisibleGroupId(name);
    }

    public ArrayList<ContentProviderOperation> addContactToGroup(ArrayList<android.content.ContentProviderOperation> ops, String groupName) {
        String groupRowId = getGroupId(groupName);
        // GROUP_ROW_ID gets the string id, and RAW_CONTACT_ID comes from operation 0's result. The
        // list passed in is the one returned.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupRowId).build());

        return ops;
    }

}
