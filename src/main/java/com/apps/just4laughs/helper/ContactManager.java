/*
 * Loads device contacts from the Android contacts provider into one in-memory list held by an
 * eagerly created singleton. readContacts rebuilds that list. It queries every contact sorted by
 * name, then that contact's phone rows, keeps each formatted number once and labels it with a
 * type, and finally asks the contacts screen to redraw. getContacts fills the same list from a
 * single phone-row query instead, and getContactbyNumber looks up a display name for a string
 * through the provider's filter URI. readContacts also clears the persisted refresh-needed flag
 * that ContactObserver sets when the provider changes.
 */
package com.apps.just4laughs.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.fragment.ContactsFragment;
import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ContactManager {

    private static final ContactManager contactManager = new ContactManager();
    private final String TAG = "ContactManager::";
    /**
     * Shared by both loaders and handed out by reference from getAllContact and readContacts, so
     * callers holding it see later clears and additions.
     */
    private final ArrayList<Contacts> contactList = new ArrayList<>();

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        return contactManager;
    }

    /**
     * Returns the live list, not a copy; it is empty until readContacts or getContacts has run.
     */
    public ArrayList<Contacts> getAllContact() {
        return contactList;
    }

    public ArrayList<Contacts> readContacts() {
        DebugLogManager.getInstance().logsForDebugging(TAG, "Contact read start");

        // Marks a read in progress; it is set back to false only after both cursors are closed and
        // before the screen refresh below.
        AppHelper.getInstance().isReadingcontact = true;
        AppSharedPrefs.getInstance().getIsContactSynced();
        if (contactList != null) {
            // Clearing first makes readContacts a full rebuild, whereas getContacts only appends.
            contactList.clear();
        }
        ContentResolver cr = null;
        if (MyAppContext.getInstance() != null) {
            cr = MyAppContext.getInstance().getContentResolver();
        }

        String contactId;
        // Wrapping the name in upper() makes the sort case-insensitive, so "alice" sorts before
        // "Bob" instead of after it.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                "upper(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as text and parsed, so "0" gives 0 and the contact is
                // skipped; only contacts with at least one number reach the list.
                int hasPhoneNumber = Integer.parseInt(
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                if (hasPhoneNumber > 0) {
                    Contacts contacts = new Contacts();
                    contacts.setContactId(contactId);
                    contacts.setName(name);
                    // One extra query per contact, bound to its id through the "?" selection
                    // argument.
                    Cursor phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null);

                    ArrayList<MultipleContactInfo> listOfContactinfo = new ArrayList<>();
                    // Tracks numbers already added so duplicates are skipped
                    Set<String> addedNumbers = new HashSet<>();
                    while (phones != null && phones.moveToNext()) {
                        MultipleContactInfo multipleContactInfo = new MultipleContactInfo();
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Null or empty numbers skip formatting and go straight to the duplicate
                        // check, so at most one null and one empty entry can be kept per contact.
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            phoneNumber = AppHelper.getInstance().formattedNumber(phoneNumber);
                        }
                        // The check runs on the formatted value, so if formattedNumber turns two
                        // raw rows into the same string, only the first row and its type are kept.
                        if (!addedNumbers.contains(phoneNumber)) {
                            addedNumbers.add(phoneNumber);
                            multipleContactInfo.setNumber(phoneNumber);
                            int phoneType = phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                            // Any type not matched below, for example a pager or custom type,
                            // keeps the "Other" label.
                            String numberType = "Other";
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    numberType = "Home";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    numberType = "Mobile";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    numberType = "Work";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    numberType = "Home Fax";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    numberType = "Work Fax";
                                    break;
                            }
                            multipleContactInfo.setNumberType(numberType);
                            listOfContactinfo.add(multipleContactInfo);
                        }
                    }
                    contacts.setList(listOfContactinfo);
                    // Clears the flag that ContactObserver raises; it only happens when at least
                    // one contact with a phone number is read.
                    AppSharedPrefs.getInstance().setIsContactRefreshRequired(false);
                    contactList.add(contacts);
                    // Each per-contact phone cursor is closed before the next contact is read, so
                    // only two cursors are open at once.
                    if (phones != null) {
                        phones.close();
                    }
                }
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        AppHelper.getInstance().isReadingcontact = false;

        // The UI is touched only when the app context object is a ContactActivity; the fragment
        // list is refreshed only when the list is non-empty and the fragment instance exists.
        if (MyAppContext.getInstance() instanceof ContactActivity) {
            ContactActivity.getInstance().dismiss();
            if (ContactActivity.getInstance() != null && contactList.size() > 0) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "Contact size:: " + contactList.size());
                if (ContactsFragment.getInstance() != null) {
                    ContactsFragment.getInstance().refreshlist();
                }
            }
        }
        Log.i(TAG, "Contact read finish");
        return contactList;
    }

    /**
     * Returns the display name of the first matching row, or "" when nothing matches or the query
     * yields no cursor.
     */
    public String getContactbyNumber(String addr) {
        String name = "";
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID
        };
        // Uri.encode escapes characters such as "+" or spaces in addr so that the value forms a
        // single path segment of the filter URI.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(addr));
        Cursor cursor = MyAppContext.getInstance().getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Log.v(TAG, "Started uploadcontactphoto: Contact Found @ " + addr);
                Log.v(TAG, "Started uploadcontactphoto: Contact name  = " + name);
            } else {
                Log.v(TAG, "Contact Not Found @ " + addr);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Builds one Contacts entry per phone row, not per person, so a person with two numbers
     * appears twice. Numbers are stored raw, with no type label, and the list is not cleared, so
     * repeated calls append duplicates.
     */
    public void getContacts() {

        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER};
        // uptimeMillis is monotonic, which keeps the elapsed time logged below unaffected by
        // wall-clock changes.
        long startTime = SystemClock.uptimeMillis();
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String _ID = ContactsContract.CommonDataKinds.Phone._ID;
        String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String HAS_PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER;

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
        String[] PROJECTION = new String[]{NUMBER, DISPLAY_NAME, CONTACT_ID, _ID};
        // A bare column name as the WHERE clause keeps only rows whose HAS_PHONE_NUMBER value is
        // non-zero.
        String SELECTION = HAS_PHONE_NUMBER;
        Cursor pCur = MyAppContext.getInstance().getContentResolver().query(PhoneCONTENT_URI, PROJECTION, SELECTION, null, SORT_ORDER);
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        pCur.moveToFirst();
        while (!pCur.isAfterLast()) {
            String phone_no = pCur.getString(pCur.getColumnIndex(NUMBER));
            String name = pCur.getString(pCur.getColumnIndex(DISPLAY_NAME));
            String id = pCur.getString(pCur.getColumnIndex(CONTACT_ID));

            Contacts contacts = new Contacts();
            contacts.setContactId(id);
            contacts.setName(name);

            MultipleContactInfo multipleContactInfo = new MultipleContactInfo();

            ArrayList<MultipleContactInfo> list = new ArrayList<>();
            multipleContactInfo.setNumber(phone_no);
            list.add(multipleContactInfo);
            contacts.setList(list);

            contactList.add(contacts);

            pCur.moveToNext();
        }
        pCur.close();
        DebugLogManager.getInstance().logsForDebugging(TAG, "Contacts -" + contactList.size());
        long endTime = SystemClock.uptimeMillis();

        // Elapsed time is end minus start; for example, 1000 and 1250 log 250 ms.
        DebugLogManager.getInstance().logsForDebugging("END", "TimeForContacts " + (endTime - startTime) + " ms");

    }

}
