/*
 * Answers contacts queries from the in-memory PHONES rows, which reset refills with three numbers
 * for two contacts. The query method picks its columns and rows from the URI path, and it records
 * every cursor it returns in CURSORS.
 */
package com.apps.just4laughs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone's contacts, as the contacts provider serves them: Anna has one number, Bob two. */
public class Phonebook extends ContentProvider {
    /**
     * Each row is {contact id, display name, number, phone type}. Rows of one contact must sit
     * next to each other, because the /contacts query drops a row whose id equals the previous
     * row's id.
     */
    static final List<Object[]> PHONES = new ArrayList<>();
    /** Every cursor handed out, so a test can see that the app closes them. */
    static final List<Cursor> CURSORS = new CopyOnWriteArrayList<>();

    /**
     * Both lists are cleared before the refill, so calling reset twice still leaves exactly three
     * rows and no old cursors.
     */
    static void reset() {
        PHONES.clear();
        CURSORS.clear();
        PHONES.add(new Object[]{"1", "Anna", "9876500001", Phone.TYPE_MOBILE});
        PHONES.add(new Object[]{"2", "Bob", "9876500002", Phone.TYPE_HOME});
        PHONES.add(new Object[]{"2", "Bob", "9876500003", Phone.TYPE_WORK});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A /contacts/filter/<number> path matches rows whose number equals the last segment
        // exactly, and /contacts gives one row per contact. Any other path looks up the numbers of
        // the contact whose id is args[0], so a null args array throws there.
        boolean filter = uri.getPath().startsWith("/contacts/filter/");
        boolean contacts = uri.getPath().equals("/contacts");
        MatrixCursor cursor = new MatrixCursor(filter || contacts
                ? new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER} : new String[]{Phone.NUMBER, Phone.TYPE});
        // Because last starts empty, the first row always counts as a new contact. For example,
        // ids 1, 2, 2 give Anna and Bob, and the third row is skipped because last is already "2".
        String last = "";
        for (Object[] phone : PHONES) {
            if (filter ? phone[2].equals(uri.getLastPathSegment()) : contacts ? !phone[0].equals(last)
                    : phone[0].equals(args[0])) {
                // HAS_PHONE_NUMBER is always "1", since every row carries a number.
                cursor.addRow(contacts || filter ? new Object[]{phone[0], phone[1], "1"} : new Object[]{phone[2], phone[3]});
            }
            last = (String) phone[0];
        }
        CURSORS.add(cursor);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
