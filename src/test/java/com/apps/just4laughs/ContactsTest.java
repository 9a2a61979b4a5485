/*
 * Covers the contacts screen reached from Home: the expandable contact list and its search, and
 * refreshing from the phonebook. It also covers the recents tab with swipe-to-delete, clear and
 * recycled rows, and the dial keypad with its length check and own-number check. Each test starts
 * from CallsTest.phone, mostly reaches the screen through CallsTest.contacts, and ends with
 * Host.reset. Rows added to Phonebook.PHONES appear after a refresh, and Phonebook.CURSORS lists
 * the cursors checked for closing. Started activities are read from Robolectric's queue with
 * nextActivity, so a null result means nothing was started.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        CallsTest.phone();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    private static ExpandableListView list(ContactActivity contacts) {
        return contacts.findViewById(R.id.contacts_list);
    }

    private static int groups(ContactActivity contacts) {
        // One group per contact shown.
        return list(contacts).getExpandableListAdapter().getGroupCount();
    }

    private static Intent nextActivity() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the toolbar menu and picks the item at the position. */
    private static void menu(ContactActivity contacts, int position) {
        // toolbarMenuImg opens a popup, and the 100 ms idle lets it show before it is read.
        contacts.findViewById(R.id.toolbarMenuImg).performClick();
        Host.idle(Duration.ofMillis(100));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the ListView itself or a view holding android.R.id.list. In
        // the tests below, position 0 clears recents and position 1 refreshes the contacts.
        ListView items = popup instanceof ListView ? (ListView) popup : (ListView) popup.findViewById(android.R.id.list);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    @Test
    public void aContactWithSeveralNumbersExpandsAndTheChosenNumberCalls() {
        ContactActivity contacts = CallsTest.contacts();
        // Two contacts, the second of which has more than one number.
        assertEquals(2, groups(contacts));
        assertEquals("Bob", ((TextView) list(contacts).getChildAt(1).findViewById(R.id.contactName)).getText().toString());
        // Clicking the second group only expands it, and no activity starts.
        list(contacts).performItemClick(list(contacts).getChildAt(1), 1, 1);
        Host.idle(Duration.ofMillis(100));
        assertTrue(list(contacts).isGroupExpanded(1));
        assertNull(nextActivity());
        // Flat positions count visible rows: 0 is the first contact, 1 the second, and 2 and 3 its
        // numbers. Position 3 is therefore its second number, child id 1.
        list(contacts).performItemClick(list(contacts).getChildAt(3), 3, 1);
        Intent call = nextActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Bob", call.getStringExtra("name"));
        // The display number is that chosen number, and the contacts screen finishes once the call
        // starts.
        assertEquals("9876500003", call.getStringExtra("displaynumber"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void searchFindsByNameAndDropsALoneApostrophe() {
        ContactActivity contacts = CallsTest.contacts();
        EditText search = contacts.findViewById(R.id.searchField);
        // Matching ignores case, so bO finds only the second contact.
        search.setText("bO");
        assertEquals(1, groups(contacts));
        assertEquals("Bob", ((com.apps.just4laughs.models.Contacts) list(contacts).getExpandableListAdapter().getGroup(0)).getName());
        // A lone apostrophe typed into the search is dropped, leaving the text as it was.
        search.append("'");
        assertEquals("bO", search.getText().toString());
        // Clearing the search brings back both contacts.
        contacts.findViewById(R.id.clearSearchField).performClick();
        assertEquals(2, groups(contacts));
    }

    @Test
    public void aPendingRefreshOpensTheContactsAndTheMenuRefreshReloadsThem() {
        CallsTest.home();
        // A contact was added since the last read, and the contacts observer asked for a refresh.
        Phonebook.PHONES.add(new Object[]{"3", "Carl", "9876500004", Phone.TYPE_MOBILE});
        // Even with the refresh flag set, opening the contacts still shows two groups; the added
        // row appears only after the menu refresh.
        AppSharedPrefs.getInstance().setIsContactRefreshRequired(true);
        Host.current.findViewById(R.id.voice_call_ll).performClick();
        ContactActivity contacts = (ContactActivity) Host.follow(Duration.ofSeconds(1));
        assertEquals(2, groups(contacts));
        // The user leaves the screen and comes back twice; one observer still watches the contacts.
        Host.shown().pause().stop().restart().resume();
        Host.shown().pause().stop().restart().resume();
        // Exactly one observer remains on the contacts URI after the cycles, so returning to the
        // screen adds no extra observer.
        assertEquals(1, shadowOf(contacts.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
        // Menu item 1 reloads from the phonebook, which now yields the added row as a third
        // contact.
        menu(contacts, 1);
        assertTrue(Host.waitFor(() -> groups(contacts) == 3, Duration.ofSeconds(5)));
    }

    @Test
    public void readingTheContactsClosesEveryCursorItOpens() {
        CallsTest.home();
        // Every cursor Phonebook handed out during the read at Home is closed within five seconds.
        assertTrue(Host.waitFor(() -> Phonebook.CURSORS.stream().allMatch(Cursor::isClosed), Duration.ofSeconds(5)));
    }

    private static Recents recent(String name, String number, String seconds) {
        // Every field derives from seconds: "40" gives the duration "40 secs", the call time "8:14
        // AM" from its first digit, and a timestamp ending in 40. Name and number may be null.
        Recents recent = new Recents();
        recent.setUserName(name);
        recent.setMsisdn(number);
        recent.setDuration(seconds + " secs");
        recent.setCreatedDate("2026/12/12");
        recent.setCallTime("8:1" + seconds.charAt(0) + " AM");
        recent.setTimeStamp("17970600" + seconds);
        return recent;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // The row must be laid out; a position with no view holder makes this throw
        // NullPointerException.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Drags the row leftwards across the list, as a finger would. */
    private static void swipeLeft(RecyclerView rows, View row) {
        // Starts 10 px in from the right edge at mid-height, and each of ten moves, 10 ms apart,
        // steps a tenth of x to the left until it ends at 0. For x 490 the moves reach 441, 392
        // and so on down to 0. The final idle lets the swipe settle before the asserts.
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Host.idle(Duration.ofMillis(10));
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, y, 0));
        Host.idle(Duration.ofSeconds(1));
    }

    @Test
    public void recentsShowEachCallSwipeLeftDeletesOneAndClearEmptiesThem() {
        CallsTest.home();
        // Two rows are saved before the screen opens; the later one, with 40 seconds, is shown
        // first.
        JustForLaughsData.instance().setRecent(recent("Anna", "9876500001", "25"));
        JustForLaughsData.instance().setRecent(recent("Bob", "9876500002", "40"));
        Host.current.findViewById(R.id.voice_call_ll).performClick();
        ContactActivity contacts = (ContactActivity) Host.follow(Duration.ofSeconds(1));
        ((ViewPager) contacts.findViewById(R.id.activity_contactVp_viewPager)).setCurrentItem(1);
        Host.idle(Duration.ofMillis(300));
        RecyclerView rows = contacts.findViewById(R.id.recent_recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Bob", rowText(rows, 0, R.id.text_contact_name));
        assertEquals("9876500002", rowText(rows, 0, R.id.text_contact_no));
        assertEquals("40 secs", rowText(rows, 0, R.id.text_call_log));
        // The first digit 4 of 40 gives the call time 8:14 AM.
        assertEquals("8:14 AM", rowText(rows, 0, R.id.text_call_timestamp));

        // Swiping the first row deletes it from the table, and the list found again shows the one
        // left, the 25-second call.
        swipeLeft(rows, rows.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Host.waitFor(() -> JustForLaughsData.instance().getRecentCalls().size() == 1, Duration.ofSeconds(3)));
        RecyclerView left = contacts.findViewById(R.id.recent_recyclerview);
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals("Anna", JustForLaughsData.instance().getRecentCalls().get(0).getUserName());

        // Menu item 0 clears all recents and shows the empty view.
        menu(contacts, 0);
        assertEquals(0, JustForLaughsData.instance().getRecentCalls().size());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.fragment_recents_llnorecents).getVisibility());
    }

    @Test
    public void aRecentWithoutNameOrNumberShowsNeitherInARecycledRow() {
        CallsTest.home();
        // The oldest call, listed last, has no name or number.
        JustForLaughsData.instance().setRecent(recent(null, null, "10"));
        // Fourteen more rows, 11 to 24, make fifteen in all; numbers such as 9876500011 keep ten
        // digits.
        for (int i = 11; i < 25; i++) {
            JustForLaughsData.instance().setRecent(recent("Caller " + i, "98765000" + i, String.valueOf(i)));
        }
        Host.current.findViewById(R.id.voice_call_ll).performClick();
        ContactActivity contacts = (ContactActivity) Host.follow(Duration.ofSeconds(1));
        ((ViewPager) contacts.findViewById(R.id.activity_contactVp_viewPager)).setCurrentItem(1);
        Host.idle(Duration.ofMillis(300));
        RecyclerView rows = contacts.findViewById(R.id.recent_recyclerview);
        // Thirty scrolls of 100 px reach the end, recycling rows on the way, so row 14 is the
        // nameless call.
        for (int i = 0; i < 30; i++) {
            rows.scrollBy(0, 100);
            Host.idle(Duration.ofMillis(10));
        }
        // Empty text means the recycled row dropped the previous caller's name and number.
        assertEquals("", rowText(rows, 14, R.id.text_contact_name));
        assertEquals("", rowText(rows, 14, R.id.text_contact_no));
    }

    private static void press(ContactActivity contacts, int... keys) {
        for (int key : keys) {
            contacts.findViewById(key).performClick();
        }
    }

    private static String typed(ContactActivity contacts) {
        return ((EditText) contacts.findViewById(R.id.numedittext)).getText().toString();
    }

    @Test
    public void theKeypadShowsAKnownNameAndCallsAtFiveCharacters() {
        ContactActivity contacts = CallsTest.contacts();
        // The floating keypad button shows the keypad layout.
        contacts.findViewById(R.id.fab_keypad).performClick();
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.layout_keypad).getVisibility());
        View call = contacts.findViewById(R.id.dialercallbtn);
        press(contacts, R.id.btn9, R.id.btn8, R.id.btn7, R.id.btn6);
        // After four digits the call button is dimmed to 0.4 alpha, and a click is not handled and
        // starts nothing.
        assertEquals(0.4f, call.getAlpha(), 0.01);
        assertTrue(!call.performClick() && nextActivity() == null);
        // Six more digits make 9876500001, which matches the first contact, so its name shows and
        // the button becomes fully opaque.
        press(contacts, R.id.btn5, R.id.btnzero, R.id.btnzero, R.id.btnzero, R.id.btnzero, R.id.btn1);
        assertEquals("9876500001", typed(contacts));
        assertEquals("Anna", ((TextView) contacts.findViewById(R.id.contactnametv)).getText().toString());
        assertEquals(1f, call.getAlpha(), 0.01);
        call.performClick();
        // a guest has no number of its own, so no number is refused as the user's own
        Intent calling = nextActivity();
        assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals("Anna", calling.getStringExtra("name"));
        assertEquals("9876500001", calling.getStringExtra("displaynumber"));
    }

    @Test
    public void aFullNumberWithTheUsersOwnCodeKeepsEveryDigit() {
        ContactActivity contacts = CallsTest.contacts();
        // The user's calling code is set to 1876, and the typed 18765551234 begins with it.
        AppSharedPrefs.getInstance().setCallingCode("1876");
        contacts.findViewById(R.id.fab_keypad).performClick();
        press(contacts, R.id.btn1, R.id.btn8, R.id.btn7, R.id.btn6, R.id.btn5, R.id.btn5, R.id.btn5,
                R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.dialercallbtn);
        // The number extra keeps all eleven digits: the leading code is neither stripped nor added
        // again.
        assertEquals("18765551234", nextActivity().getStringExtra("number"));
    }

    @Test
    public void theKeypadKeysClearAndSaveNumber() {
        ContactActivity contacts = CallsTest.contacts();
        contacts.findViewById(R.id.fab_keypad).performClick();
        // Star, 1 and hash are typed as themselves, and a long press on zero adds a plus.
        press(contacts, R.id.btnStar, R.id.btn1, R.id.btnhash);
        contacts.findViewById(R.id.btnzero).performLongClick();
        assertEquals("*1#+", typed(contacts));
        // A single clear removes only the last character.
        press(contacts, R.id.clearnumber);
        assertEquals("*1#", typed(contacts));
        press(contacts, R.id.btn2, R.id.btn3);
        // Save opens the contacts insert screen with the typed number as its phone.
        contacts.findViewById(R.id.savenumber).performClick();
        Intent save = nextActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("*1#23", save.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());
        // A long press on clear empties the field and dims the call button again.
        contacts.findViewById(R.id.clearnumber).performLongClick();
        assertEquals("", typed(contacts));
        assertEquals(0.4f, contacts.findViewById(R.id.dialercallbtn).getAlpha(), 0.01);
    }

    @Test
    public void callingYourOwnNumberIsRefused() {
        ContactActivity contacts = CallsTest.contacts();
        // The user's own number is set, and the typed 09876500002 is that number with a leading
        // zero.
        AppSharedPrefs.getInstance().setUserMsisdn("9876500002");
        contacts.findViewById(R.id.fab_keypad).performClick();
        press(contacts, R.id.btnzero, R.id.btn9, R.id.btn8, R.id.btn7, R.id.btn6, R.id.btn5,
                R.id.btnzero, R.id.btnzero, R.id.btnzero, R.id.btnzero, R.id.btn2, R.id.dialercallbtn);
        // No call starts, and a dialog shows the same-number message.
        assertNull(nextActivity());
        assertEquals(contacts.getString(R.string.call_same_number),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
