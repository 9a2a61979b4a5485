/*
 * Shows the device's contacts in an expandable list with a name search box, and starts a call when
 * one of a contact's numbers is picked. Two lists are kept: allcontacts holds the full set last
 * copied from ContactManager, and contactList holds what the adapter shows, so applyQuery filters
 * from allcontacts into contactList and rebuilds the adapter. Loading goes through
 * ListViewContactsLoader, which reads contacts off the main thread when nothing is loaded or a
 * refresh flag in AppSharedPrefs is set, then recopies both lists and calls showContacts. The
 * fragment is exposed through a static instance, and ContactActivity.getInstance() supplies the
 * progress indicator and call handling.
 */
package com.apps.just4laughs.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.adapter.ExpandableContactAdapter;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsFragment extends Fragment
{
    /**
     * Set in onCreateView and exposed via getInstance(); it is null until a view has been created
     * and then points at the most recently created fragment.
     */
    private static ContactsFragment instance;
    private ExpandableListView listView;

    /**
     * Rows currently shown; group positions from list clicks index into this list, so it has to
     * stay in step with the adapter built from it.
     */
    private final ArrayList<Contacts> contactList = new ArrayList<>();
    /**
     * Unfiltered copy that searches filter from; an empty query restores contactList from it.
     */
    private final ArrayList<Contacts> allcontacts = new ArrayList<>();

    private ExpandableContactAdapter adapter;
    private DebugLogManager logManager;

    private EditText searchField;
    private TextView clearSearchField;

    private RelativeLayout root_rl;
    private ListViewContactsLoader listViewContactsLoader;

    private final String TAG = "ContactsFragment::";
    private final String blockCharacterSet = "'";

    public ContactsFragment()
    {
        // Required empty public constructor
    }

    private void setInstance(ContactsFragment instance)
    {
        ContactsFragment.instance = instance;
    }

    public static ContactsFragment getInstance()
    {
        return instance;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        logManager = DebugLogManager.getInstance();
        // Registers before uiInitalize so that setup code and later callbacks can reach this
        // fragment through getInstance().
        setInstance(this);
        uiInitalize(view);

        return view;
    }

    private void uiInitalize(final View view)
    {
        root_rl = view.findViewById(R.id.fragment_contacts_rootrl);
        // Focus goes to the root layout so the search field does not take focus when the screen
        // appears.
        root_rl.requestFocus();

        listView = view.findViewById(R.id.contacts_list);
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the list still handle the touch for scrolling and clicks;
                // the listener only closes the keyboard.
                AppHelper.getInstance().hideSoftKeyboard(getActivity());
                return false;
            }
        });

        listView.setTextFilterEnabled(true);

        clearSearchField = view.findViewById(R.id.clearSearchField);
        clearSearchField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires afterTextChanged with empty text, which does not search,
                // so applyQuery("") is called here to restore the full list.
                searchField.getText().clear();
                applyQuery("");
                AppHelper.getInstance().hideSoftKeyboard(getActivity());
            }
        });

        searchField = view.findViewById(R.id.searchField);
        searchField.clearFocus();
        // The filter runs on every edit before the text reaches the field.
        searchField.setFilters(new InputFilter[]{filter});

        searchField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Focus is enabled only on touch, so the field stays unfocused until the user taps
                // it.
                searchField.setFocusable(true);
                searchField.setFocusableInTouchMode(true);
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear control is shown only while the field holds at least one character.
                if (s != null && s.length() >= 1)
                {
                    clearSearchField.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearSearchField.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                // Only non-empty text triggers a search; deleting the text down to empty by
                // editing keeps the last filtered list, and only the clear control restores
                // everything.
                if (searchField != null && searchField.getText() != null && !searchField.getText().toString().isEmpty())
                {
                    applyQuery(searchField.getText().toString());
                }
            }
        });

        contactList.clear();
        DebugLogManager.getInstance().logsForDebugging(TAG, "contact size::" + ContactManager.getInstance().getAllContact().size());
        // Both lists start from the same ContactManager data, so a search right after creation has
        // the full set to filter.
        contactList.addAll(ContactManager.getInstance().getAllContact());

        allcontacts.clear();
        allcontacts.addAll(ContactManager.getInstance().getAllContact());

        if (contactList != null && contactList.size() > 0)
        {
            DebugLogManager.getInstance().logsForDebugging(TAG, " isReadingcontact ::" + AppHelper.getInstance().isReadingcontact);
            // While contacts are still being read the activity keeps its progress indicator up;
            // otherwise it is dismissed because data is already present.
            if (AppHelper.getInstance().isReadingcontact)
            {
                ContactActivity.getInstance().showProgressbarifnotvisible();
            }
            else
            {
                ContactActivity.getInstance().dismiss();
            }

            showContacts();
        }

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            // A contact with more than one number returns false so the group expands to list them;
            // with exactly one number that number is called and true keeps the group closed. An
            // out-of-range position or null contact returns true with no action.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupposition, long id)
            {
                logManager.logsForDebugging(TAG, "Group clicked ");
                if (contactList != null && contactList.size() > groupposition)
                {
                    Contacts c = contactList.get(groupposition);
                    if (c != null)
                    {
                        ArrayList<MultipleContactInfo> multipleContactInfoArrayList = c.getList();
                        if (multipleContactInfoArrayList != null && multipleContactInfoArrayList.size() > 1)
                            return false;
                        if (multipleContactInfoArrayList.size() != 0)
                        {
                            MultipleContactInfo multipleContactInfo = multipleContactInfoArrayList.get(0);
                            if (multipleContactInfo != null)
                            {
                                Branch branch = Branch.getInstance();
                                // Records a completed action with Branch before passing the number
                                // and contact name to ContactActivity.checkAndInitiateCall.
                                branch.userCompletedAction("Call_via_Contact_list");
                                ContactActivity.getInstance().checkAndInitiateCall(multipleContactInfo.getNumber(), c.getName());
                            }
                        }
                    }
                }

                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            // childposition indexes the contact's number list directly, so child 1 calls the
            // second number; positions past the end do nothing. Returning false leaves default
            // handling in place.
            public boolean onChildClick(ExpandableListView parent, View v, int groupposition, int childposition, long id)
            {
                logManager.logsForDebugging(TAG, "Child clicked");
                if (contactList != null && contactList.size() > groupposition)
                {
                    Contacts c = contactList.get(groupposition);
                    if (c != null)
                    {
                        ArrayList<MultipleContactInfo> multipleContactInfoArrayList = c.getList();
                        if (multipleContactInfoArrayList != null && multipleContactInfoArrayList.size() > childposition)
                        {
                            MultipleContactInfo multipleContactInfo = multipleContactInfoArrayList.get(childposition);

                            if (multipleContactInfo != null)
                            {
                                Branch branch = Branch.getInstance();
                                branch.userCompletedAction("Call_via_Contact_list");

                                ContactActivity.getInstance().checkAndInitiateCall(multipleContactInfo.getNumber(), c.getName());
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears focus on each resume so the search field is not left focused when the screen
        // returns.
        searchField.clearFocus();
    }

    // Drops typed apostrophes from the search input
    private final InputFilter filter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // The whole inserted text is compared against the blocked set, so a lone typed
            // apostrophe is replaced with "" and dropped, while a multi-character insertion passes
            // through; returning null keeps the input as typed.
            if (source != null && blockCharacterSet.contains("" + source))
            {
                return "";
            }
            return null;
        }
    };

    /**
     * Each call starts a new loader; the field keeps only the latest one, which onDestroy and
     * onDetach cancel. An exception while starting is printed and not rethrown.
     */
    public void loadContactsList()
    {
        try
        {
            listViewContactsLoader = new ListViewContactsLoader();
            listViewContactsLoader.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recopies both lists from ContactManager first, so when the cache has data the loader rereads
     * only if the refresh flag is set.
     */
    public void refreshlist()
    {
        contactList.clear();
        contactList.addAll(ContactManager.getInstance().getAllContact());
        allcontacts.clear();
        allcontacts.addAll(ContactManager.getInstance().getAllContact());
        loadContactsList();
    }

    /**
     * Case-insensitive substring match on names in the default locale: query "an" keeps "Anna" and
     * "Brian". Contacts with null or empty names are skipped for a non-empty query, while an empty
     * query restores allcontacts as is. A new adapter is built each time so group positions match
     * the filtered contactList.
     */
    private void applyQuery(String text)
    {
        String searchTerm = text.toLowerCase(Locale.getDefault());

        contactList.clear();

        if (searchTerm.length() == 0)
        {
            contactList.addAll(allcontacts);
        }
        else
        {
            for (Contacts contact : allcontacts)
            {
                if (contact != null && contact.getName() != null && !contact.getName().isEmpty())
                {
                    String contactName = contact.getName().toLowerCase(Locale.getDefault());

                    logManager.logsForDebugging(TAG, "applyQuery():::" + "text entered-" + searchTerm + "relevant contact-" + contactName);
                    if (contactName.contains(searchTerm))
                    {
                        contactList.add(contact);
                    }
                }
            }
        }

        adapter = new ExpandableContactAdapter(getActivity(), contactList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // onDetach runs the same cancel; whichever comes first stops the loader and the
        // isCancelled check makes the other skip it.
        if (listViewContactsLoader != null && !listViewContactsLoader.isCancelled())
        {
            listViewContactsLoader.cancel(true);
        }
        AppHelper.getInstance().hideSoftKeyboard(getActivity());
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (listViewContactsLoader != null && !listViewContactsLoader.isCancelled())
        {
            listViewContactsLoader.cancel(true);
        }
        AppHelper.getInstance().hideSoftKeyboard(getActivity());
    }

    /**
     * Recopies contactList from ContactManager, so any active search filter is dropped and the
     * full list shown; allcontacts is not changed here. The adapter's context is ContactActivity's
     * instance rather than getActivity().
     */
    public void showContacts()
    {
        logManager.logsForDebugging(TAG, "showContacts()");
        logManager.logsForDebugging(TAG, "contactList size()=" + contactList.size());

        contactList.clear();
        contactList.addAll(ContactManager.getInstance().getAllContact());
        logManager.logsForDebugging(TAG, "new contactList size()=" + contactList.size());
        searchField.setVisibility(View.VISIBLE);
        adapter = new ExpandableContactAdapter(ContactActivity.getInstance(), contactList);
        listView.setAdapter(adapter);
    }

    /**
     * Starts a load only when the refresh flag in AppSharedPrefs is set; the loader clears the
     * flag when it finishes.
     */
    public void checkContactsRefresh()
    {
        logManager.logsForDebugging(TAG, "onResume : contact refresh required : " + AppSharedPrefs.getInstance().getIsContactRefreshRequired());
        if (AppSharedPrefs.getInstance().getIsContactRefreshRequired())
        {
            logManager.logsForDebugging(TAG, "Before refresh contacts size" + contactList.size());
            loadContactsList();
        }
    }

    /**
     * doInBackground runs off the main thread while onPreExecute and onPostExecute run on it;
     * onPostExecute refills both lists from ContactManager.getAllContact() after the read
     * finishes.
     */
    private class ListViewContactsLoader extends AsyncTask<Void, Void, ArrayList<Contacts>>
    {
        @Override
        protected ArrayList<Contacts> doInBackground(Void... params)
        {
            ArrayList<Contacts> contacts;

            // Reads the contact store when nothing is loaded and no other read is running;
            // otherwise it rereads only when the refresh flag is set, clearing the flag before
            // reading, and else hands back the current list.
            if (contactList.size() <= 0 && !AppHelper.getInstance().isReadingcontact)
            {
                logManager.logsForDebugging(TAG, "ListViewContactsLoader doInBackground" + contactList.size());
                contacts = ContactManager.getInstance().readContacts();
            }
            else
            {
                if (AppSharedPrefs.getInstance().getIsContactRefreshRequired())
                {
                    AppSharedPrefs.getInstance().setIsContactRefreshRequired(false);
                    contacts = ContactManager.getInstance().readContacts();
                }
                else
                    contacts = contactList;
            }

            return contacts;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ContactActivity.getInstance().showProgressbarifnotvisible();
        }

        @Override
        protected void onPostExecute(ArrayList<Contacts> data)
        {
            super.onPostExecute(data);

            if (contactList != null)
            {
                contactList.clear();
                contactList.addAll(ContactManager.getInstance().getAllContact());
            }

            if (allcontacts != null)
            {
                allcontacts.clear();
                allcontacts.addAll(ContactManager.getInstance().getAllContact());
            }

            logManager.logsForDebugging(TAG, "After refresh contacts size" + contactList.size());
            // Cleared after every load so checkContactsRefresh does not start another one.
            AppSharedPrefs.getInstance().setIsContactRefreshRequired(false);

            // With no contacts loaded, the list and progress indicator are left unchanged.
            if (contactList.size() > 0)
            {
                if (!AppHelper.getInstance().isReadingcontact)
                {
                    logManager.logsForDebugging(TAG, "dismiss" + contactList.size());
                    ContactActivity.getInstance().dismiss();
                }

                showContacts();
            }

            AppHelper.getInstance().hideSoftKeyboard(getActivity());
        }
    }
}
