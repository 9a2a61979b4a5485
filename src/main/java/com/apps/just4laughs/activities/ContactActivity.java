/*
 * Runs the contacts screen, which has a two-page pager of contacts and recents, a toolbar menu to
 * clear or refresh them, and a dial keypad in the layout that a floating button shows and hides.
 * onCreate applies the stored app language, inflates and wires the views, then attaches the pager.
 * Each onStart checks runtime permissions; once they are granted, a contacts observer is
 * registered for the whole process and ContactsFragment loads or refreshes the list. Keypad taps
 * build a number, and checkNumberLength enables the call button from five characters on. A call is
 * blocked for the user's own number, and otherwise checkAndInitiateCall checks connectivity and
 * length before handing off to CallingActivity.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.ContactsTabPagerAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.fragment.ContactsFragment;
import com.apps.just4laughs.fragment.RecentsFragment;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CustomViewPager;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import observer.MyContactObserver;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ContactActivity::";
    /**
     * Request code for the grouped permission request; onRequestPermissionsResult handles only
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    /**
     * Static reference to the most recently created activity, which other classes reach through
     * getInstance; it is set in onCreate and never cleared here.
     */
    private static ContactActivity instance;
    /**
     * Static, so the flag lasts for the process rather than for one activity, and
     * registerContactObserver adds at most one observer.
     */
    private static boolean isContactObserverRegistered;
    private Toolbar uiToolbar;
    private CustomViewPager uiVp_viewPager;
    private TabLayout uiTl_tab;
    private TextView uitv_toolbartitle;
    private ImageView uiToolbarBack, uiToolbarMenuImg;
    private DebugLogManager logManager = null;
    private ProgressDialogCustom progressDialogCustom;
    private FloatingActionButton ui_fabkeypad;
    private View uiKeypadView;
    private Animation bottomUp, bottomDown;
    private Snackbar snackBar;
    /**
     * Request code passed when the snackbar opens the app's system settings page.
     */
    private static final int CODE_SETTINGS_PERMISSION = 332;
    private BottomSheetDialog keypadDialog;
    RelativeLayout keypadView;
    TextView uitv_contactname;
    EditText numEditText;
    ImageView btnaddnum, btnclearnum;
    TextView btnzero, btnstar;
    ImageView btndialerCall;
     LinearLayout zeroplusLayout;
    /**
     * Filled in just before a call from the keypad, then passed on to checkAndInitiateCall.
     */
    String userName, numToDial;
    /**
     * Assigns the static field through an instance reference, so every caller of getInstance sees
     * the newest activity.
     */
    private void setInstance(ContactActivity instance) {
        this.instance = instance;
    }
    public static ContactActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateLanguage must run before setupViewPager because it calls setContentView and
        // uiInitialize, which assign uiVp_viewPager and uiTl_tab; both would still be null
        // otherwise.
        super.onCreate(savedInstanceState);
        setInstance(this);
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("ContactActivity", this);
        progressDialogCustom = new ProgressDialogCustom(this);
        updateLanguage();
        setupViewPager(uiVp_viewPager);
        // Links the tabs to the pager so each tab takes the title given to addFrag in
        // setupViewPager.
        uiTl_tab.setupWithViewPager(uiVp_viewPager);

    }


    private void uiInitialize() {
        uiToolbar = (Toolbar) findViewById(R.id.contactToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        // onStart later overwrites this title with the contacts label.
        uitv_toolbartitle.setText(getString(R.string.app_name));
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarMenuImg = uiToolbar.findViewById(R.id.toolbarMenuImg);
        uiToolbarMenuImg.setVisibility(View.VISIBLE);
        uiTl_tab = (TabLayout) findViewById(R.id.activity_contactTl_tab);
        uiVp_viewPager = (CustomViewPager) findViewById(R.id.activity_contactVp_viewPager);
        ui_fabkeypad = (FloatingActionButton) findViewById(R.id.fab_keypad);
        uiVp_viewPager.setPagingEnabled(true);
        // The inflated keypad view is only the content of keypadDialog; the keypad buttons below
        // are looked up in the activity layout instead.
        uiKeypadView = getLayoutInflater().inflate(R.layout.bottomkeypad, null, false);
        keypadView=(RelativeLayout)findViewById(R.id.layout_keypad);
        numEditText =(EditText) findViewById(R.id.numedittext);
        uitv_contactname =(TextView)findViewById(R.id.contactnametv);
        btnclearnum =(ImageView)findViewById(R.id.clearnumber);

        btnaddnum =(ImageView)findViewById(R.id.savenumber);
        btndialerCall =(ImageView)findViewById(R.id.dialercallbtn);
        btnzero =(TextView)findViewById(R.id.btnzero);
        btnstar =(TextView)findViewById(R.id.btnStar);
        zeroplusLayout =(LinearLayout)findViewById(R.id.pluszero);
        // The call button starts dimmed and with no click listener, so calling stays disabled
        // until checkNumberLength calls enableCall.
        btndialerCall.setAlpha(.4f);
        keypadDialog = new BottomSheetDialog(this, R.style.DialogStyle);
        keypadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        keypadDialog.setContentView(uiKeypadView);
        setOnBtnClickListner();
        setClickListeners();
    }
    private void setOnBtnClickListner() {
        // Every digit, symbol, clear and save button routes to this activity's onClick, which
        // switches on the view id.
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        findViewById(R.id.btn7).setOnClickListener(this);
        findViewById(R.id.btn8).setOnClickListener(this);
        findViewById(R.id.btn9).setOnClickListener(this);
        findViewById(R.id.btnStar).setOnClickListener(this);
        findViewById(R.id.pluszero).setOnClickListener(this);
        findViewById(R.id.btnzero).setOnClickListener(this);
        findViewById(R.id.btnhash).setOnClickListener(this);
        zeroplusLayout.setOnClickListener(this);
        btnaddnum.setOnClickListener(this);
        btnclearnum.setOnClickListener(this);
        // A long press on clear wipes the whole entry and the shown name. It returns true so the
        // normal click, which deletes one character, does not also fire.
        btnclearnum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numEditText.setText("");
                uitv_contactname.setText("");
                btnclearnum.setVisibility(View.INVISIBLE);
                btnaddnum.setVisibility(View.INVISIBLE);
                disableCall();
                return true;
            }
        });
        // A long press on zero appends "+" instead of "0". Returning true consumes the event, so
        // no "0" follows. The text is set directly and checkNumberLength is not run, so the call
        // button keeps its current state.
        btnzero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String number =numEditText.getText().toString();
                number =number + "+";
                numEditText.setText(number);
                btnclearnum.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Appends "*" on a long press, which is the same character a normal tap on this button
        // appends in onClick.
        btnstar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String number =numEditText.getText().toString();
                number =number + "*";
                numEditText.setText(number);
                btnclearnum.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // The zero-plus layout behaves like the zero button: a tap appends "0" and a long press
        // appends "+".
        zeroplusLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String number =numEditText.getText().toString();
                number =number + "+";
                numEditText.setText(number);
                btnclearnum.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    private void setClickListeners() {
        uiVp_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                logManager.logsForDebugging(TAG, "onPageSelected::" + position);
                // Page 1 is RecentsFragment, the second fragment added in setupViewPager, and any
                // other position is the contacts page. Each switch reports a Branch event, and the
                // keyboard is hidden when recents opens.
                if (position == 1) {
                    AppHelper.getInstance().hideSoftKeyboard(ContactActivity.this);
                    Branch.getInstance().userCompletedAction("Recent_List_Opened");
                } else {
                    Branch.getInstance().userCompletedAction("Contact_List_Opened");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity and also closes any progress dialog that a contact load
                // left showing.
                finish();
                dismiss();
            }
        });
        uiToolbarMenuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopUpMenu();
            }
        });
        ui_fabkeypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button toggles the keypad panel on each tap.
                openKeypadbottomDialog();
            }
        });
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            // Every change to the number field runs this, whether it comes from a keypad tap,
            // setText or a clear. At five or more characters it looks up a phonebook name and
            // hides the add-contact button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!numEditText.getText().toString().isEmpty() && numEditText.getText().toString().length() >= 5) {
                    String num = numEditText.getText().toString();
                    String contactTitle = ContactManager.getInstance().getContactbyNumber(num);
                    uitv_contactname.setText(contactTitle);
                    btnaddnum.setVisibility(View.GONE);
                    //Start Runtime permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                        // Permission not granted, prompt the user for it.
                        requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 110);
                    } else {
                        //when permission is already granted or not needed.
                        String PhonebookTitle = ContactManager.getInstance().getContactbyNumber(num);
                        uitv_contactname.setText(PhonebookTitle);
                    }
                    //End runtime permission-------------------------------------------------------

                } else {
                    // Below five characters no lookup is done: the add button shows and the shown
                    // name is cleared.
                    btnaddnum.setVisibility(View.VISIBLE);
                    uitv_contactname.setText("");
                }
            }
        });
    }
    private void openPopUpMenu() {
        PopupMenu popup = new PopupMenu(this, uiToolbarMenuImg);
        popup.getMenuInflater()
                .inflate(R.menu.clearlogs_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.clearItem:

                        // Clears the stored recent-call log, then has RecentsFragment reload its
                        // list so the page shows the empty log.
                        JustForLaughsData.instance().deleteAllRecentLog();
                        RecentsFragment.getInstance().setHistoryList();
                        return true;
                    // The refresh case has no return of its own and falls through to default. Both
                    // items consume the click by returning true.
                    case R.id.refreshItem:
                        ContactsFragment.getInstance().loadContactsList();
                    default:
                        return true;
                }
            }
        });

        popup.show();
    }

    /**
     * Toggles the keypad panel in the layout based on whether it is on screen; keypadDialog is not
     * shown here. The floating button's icon swaps, so it shows what the next tap will do.
     */
    private void openKeypadbottomDialog() {
        if (keypadView.isShown()) {
            ui_fabkeypad.setImageDrawable(getDrawable(R.drawable.ic_keypad));
            bottomDown = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Closing the keypad throws away the partial number, so it opens empty next time.
            resetKeypadView();
            keypadView.setAnimation(bottomDown);
            keypadView.setVisibility(View.GONE);

        } else {
            ui_fabkeypad.setImageDrawable(getDrawable(R.drawable.user_icon));
            bottomUp = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            keypadView.setAnimation(bottomUp);
            keypadView.setVisibility(View.VISIBLE);
            // Only opening the keypad reports an analytics event; closing it does not.
            Branch.getInstance().userCompletedAction("Keypad_Opened");
        }
    }

    /**
     * Uses GONE for both buttons, whereas the long-press clear uses INVISIBLE, which keeps their
     * space in the layout.
     */
    private void resetKeypadView() {
        numEditText.setText("");
        uitv_contactname.setText("");
        btnclearnum.setVisibility(View.GONE);
        btnaddnum.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the keypad bottom sheet whenever the activity leaves the screen.
        if (keypadDialog != null )
            keypadDialog.dismiss();
    }

    private void setupViewPager(ViewPager viewPager) {
        ContactsTabPagerAdapter adapter = new ContactsTabPagerAdapter(getSupportFragmentManager());
        // Insertion order sets the page index: contacts is 0 and recents is 1, which
        // onPageSelected depends on.
        adapter.addFrag(new ContactsFragment(), getResources().getString(R.string.contacts_txt));
        adapter.addFrag(new RecentsFragment(), getResources().getString(R.string.recents));
        viewPager.setAdapter(adapter);
        // Gives each tab view in the TabLayout's first child, the tab strip, a top and bottom
        // margin of 10 pixels.
        for (int i = 0; i < uiTl_tab.getTabCount(); i++) {
            View tab = ((ViewGroup) uiTl_tab.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(0, 10, 0, 10);
            tab.requestLayout();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    public void addContactIntent(){

        // Opens the system insert-contact screen with the typed number prefilled as the phone.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, numEditText.getText());
        startActivity(intent);
    }

    /**
     * Updates the keypad buttons after each tap. If no contact name is shown, clear shows once
     * there is any text and both the add button and calling turn on at five characters. For
     * example, "1234" leaves add hidden and calling disabled, while "12345" shows add and enables
     * calling. If a name is shown, only calling is toggled, at the same five-character limit.
     */
    private void checkNumberLength() {
            int numberLen = numEditText.getText().length();
            if(uitv_contactname.getText().toString().isEmpty())
            {
                // enable clear button if any text is present
                if(numberLen >  0)
                    btnclearnum.setVisibility(View.VISIBLE);
                else
                    btnclearnum.setVisibility(View.INVISIBLE);

                if(numberLen  >= 5)
                {
                    btnaddnum.setVisibility(View.VISIBLE);
                    enableCall();
                } else {
                    btnaddnum.setVisibility(View.INVISIBLE);
                    disableCall();
                }
            }
            else
            {
                if(numberLen  >= 5)
                {
                    enableCall();
                } else {
                    disableCall();
                }
            }

    }
    private void enableCall()
    {
        // Setting this activity as the listener is what lets the dialercallbtn case in onClick
        // run.
        btndialerCall.setOnClickListener(this);
        btndialerCall.setAlpha(1.0f);
    }

    private void disableCall()
    {
        // Removing the listener makes taps on the dimmed call button do nothing.
        btndialerCall.setOnClickListener(null);
        btndialerCall.setAlpha(.4f);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn1:
                numEditText.append("1");
                checkNumberLength();
                break;
            case R.id.btn2:
                numEditText.append("2");
                checkNumberLength();
                break;
            case R.id.btn3:
                numEditText.append("3");
                checkNumberLength();
                break;
            case R.id.btn4:
                numEditText.append("4");
                checkNumberLength();
                break;
            case R.id.btn5:
                numEditText.append("5");
                checkNumberLength();
                break;
            case R.id.btn6:
                numEditText.append("6");
                checkNumberLength();
                break;
            case R.id.btn7:
                numEditText.append("7");
                checkNumberLength();
                break;
            case R.id.btn8:
                numEditText.append("8");
                checkNumberLength();
                break;
            case R.id.btn9:
                numEditText.append("9");
                checkNumberLength();
                break;
           // The zero-plus layout and the zero button both append "0" on a normal tap.
           case R.id.pluszero:
                numEditText.append("0");
                checkNumberLength();
                break;
            case R.id.btnzero:
                numEditText.append("0");
                checkNumberLength();
                break;
            case R.id.btnStar:
                numEditText.append("*");
                checkNumberLength();
                break;
            case R.id.btnhash: {
                // Unlike the other keys, "#" is added by rebuilding the whole string with setText.
                // The text watcher still runs in both cases.
                String num = numEditText.getText().toString();
                num =num + "#";
                numEditText.setText(num);
                checkNumberLength();
                break;
            }
            case R.id.clearnumber:
                // Either test passes for any text, so every tap removes the last character when
                // there is one. For example, "0712" becomes "071", and empty text stays empty.
                if(numEditText.getText().toString().equalsIgnoreCase("") || !numEditText.getText().toString().isEmpty()){
                    String backnumber = numEditText.getText().toString();
                    if (backnumber.length() > 0) {
                        backnumber = backnumber.substring(0, backnumber.length() - 1);
                    }
                    numEditText.setText(backnumber);
                    checkNumberLength();
                }
                break;
            // Opens the add-contact screen with the current number.
            case R.id.savenumber:
                addContactIntent();
                break;
            case R.id.dialercallbtn:
                // The name starts empty and is only looked up here in the branch where
                // READ_CONTACTS is missing. In the other case it falls back to the name already
                // shown by the text watcher.
                String contactName="";
                if(!numEditText.getText().toString().isEmpty() && numEditText.getText().toString().length() >= 5)
                {
                    //Start Runtime permission
                    String num = numEditText.getText().toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted, prompt the user for it.
                            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 110);
                            contactName = ContactManager.getInstance().getContactbyNumber(num);
                        }
                    }
                    //End runtime permission-------------------------------------------------------

                    String  phoneNumber = num;
                    // If the lookup returns null, the block is skipped and no call or alert
                    // follows.
                    if(contactName!=null) {
                        if (contactName.isEmpty()) {
                            // no name looked up: use the name shown for the dialed number, if any
                            if (!uitv_contactname.getText().toString().isEmpty()) {
                                contactName = uitv_contactname.getText().toString();
                            }
                        }

                        userName= contactName;
                        numToDial= phoneNumber;

                        // Only a copy is stripped for the own-number test; numToDial keeps the
                        // number exactly as typed.
                        String updatednum = numEditText.getText().toString();
                        if (updatednum.startsWith("+")) {
                            updatednum = updatednum.substring(1);
                        }
                        if(updatednum.startsWith("0"))  {
                            updatednum = updatednum.substring(1);
                        }
                        // Before this check the entered number loses at most one leading "+" and
                        // then one leading "0". For example "+0712" becomes "712". A call is
                        // refused when that remainder contains the stored user MSISDN anywhere in
                        // it; a user with no stored MSISDN is never refused.
                        if(!AppSharedPrefs.getInstance().getUserMsisdn().isEmpty() && updatednum.contains(AppSharedPrefs.getInstance().getUserMsisdn())){
                            // do not initiate call
                            logManager.logsForDebugging(TAG, "updatednum::" + updatednum + " & UserMsisdn:" + AppSharedPrefs.getInstance().getUserMsisdn() );
                            AppHelper.getInstance().showAlertDialog(ContactActivity.this, getString(R.string.call_same_number));
                            Branch.getInstance().userCompletedAction("Call_to_same_number_not_allowed");
                        } else {
                            Branch.getInstance().userCompletedAction("Call_via_Keypad");
                            checkAndInitiateCall(numToDial, userName);
                        }
                    }

                }
                break;
        }
    }

    /**
     * Does nothing when the phone number is null. With no network, it shows a toast instead. The
     * number is formatted, and a result longer than 15 characters is refused with an alert; at 15
     * or fewer it is formatted again for dialing. CallingActivity gets the dial number, the
     * display number and a name, which falls back to the display number when the name is null.
     * This activity then finishes, so going back does not return to the keypad.
     */
    public void checkAndInitiateCall(String phoneNumber, String contactName) {
        AppHelper appHelper = AppHelper.getInstance();
        if (appHelper.isInternetOn()) {
            if (phoneNumber != null) {
                String formNum = AppHelper.formattedNumber(phoneNumber);
                logManager.logsForDebugging(TAG, formNum);
                if(formNum.length() <= 15 ) {
                    String finalNum = appHelper.getFormattedNumberForCall(formNum);
                    logManager.logsForDebugging(TAG, finalNum);
                    Intent fabCallIntent = new Intent(ContactActivity.this, CallingActivity.class);
                    if (contactName != null)
                        fabCallIntent.putExtra("name", contactName);
                    else {
                        fabCallIntent.putExtra("name", formNum);
                    }
                    fabCallIntent.putExtra("number", finalNum);
                    fabCallIntent.putExtra("displaynumber", formNum);
                    startActivity(fabCallIntent);
                    finish();
                } else {
                    // The alert and toast are skipped once the activity is finishing.
                    if(!isFinishing()) {
                        Branch.getInstance().userCompletedAction("Call_to_Invalid_Num_not_allowed");
                        appHelper.showAlertDialog(this, getString(R.string.invalid_contact_num));
                    }
                }
            }
        } else {
            if(!isFinishing())
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permissions are checked again on every start, so a grant made in system settings takes
        // effect when the user returns.
        checkForAllPermission();
        uitv_toolbartitle.setText(getString(R.string.contacts_txt));
        // A pending refresh is checked only when the contacts fragment exists. After a grant,
        // handleSettingsPermission can also request this refresh during the same start.
        if(AppSharedPrefs.getInstance().getIsContactRefreshRequired() && ContactsFragment.getInstance() != null) {
            ContactsFragment.getInstance().checkContactsRefresh();
        }
    }

    /**
     * Sets the default locale and the resource configuration to the stored language before the
     * layout is inflated, so the inflated views get strings in that language. Locale.setDefault
     * changes the default for the whole process.
     */
    private void updateLanguage(){
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale mylocale = new Locale(langCode);
        Locale.setDefault(mylocale);
        Configuration conf = new Configuration();
        conf.locale = mylocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        setContentView(R.layout.activity_contact);
        uiInitialize();
    }

    /**
     * On API 23 and above, only the permissions still missing are requested, as one batch. When
     * none are missing, it goes straight to the granted path. On older versions permissions are
     * granted at install, so contacts are loaded if the cache is empty, or refreshed if a refresh
     * is pending.
     */
    public void checkForAllPermission(){
        logManager.logsForDebugging(TAG, "checkForAllPermission()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = true;
            List<String> permissionList = new ArrayList<String>();
            for(String permission:PERMISSIONS_ALL) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission);
                    isGranted = false;
                }
            }

            if(isGranted){
                handleSettingsPermission(isGranted);
            }else {
                ActivityCompat.requestPermissions(this,
                        permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
            }
        }else {
            // A progress dialog is shown before loading because loadContactsList fills the cache
            // asynchronously as far as this class can tell; dismiss is public so the load can
            // close it.
            if(ContactManager.getInstance().getAllContact().size() <= 0){
                if(!ContactActivity.this.isFinishing())
                    showProgressDialog();
                logManager.logsForDebugging(TAG, "loadContactsList():1");
                if(ContactsFragment.getInstance() != null)
                    ContactsFragment.getInstance().loadContactsList();
            }else{
                if(AppSharedPrefs.getInstance().getIsContactRefreshRequired() && ContactsFragment.getInstance() != null) {
                    ContactsFragment.getInstance().checkContactsRefresh();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                boolean isGranted = grantResults.length > 0;
                // A single denied permission counts as a denial of the whole request. An empty
                // result array counts as a denial.
                for(int grantResult:grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }

                if(isGranted){
                    // The observer is registered once for the process, however often the
                    // permission is granted.
                    registerContactObserver();
                    // An empty contact cache starts a full load; otherwise only a pending refresh
                    // is run.
                    if(ContactManager.getInstance().getAllContact().size() <= 0){
                        if(!ContactActivity.this.isFinishing())
                            showProgressDialog();
                        logManager.logsForDebugging(TAG, "loadContactsList():1");
                        ContactsFragment.getInstance().loadContactsList();
                    }else{
                        if(AppSharedPrefs.getInstance().getIsContactRefreshRequired()) {
                            ContactsFragment.getInstance().checkContactsRefresh();
                        }
                    }
                }else{
                    // A denial shows the snackbar that links to the app settings page.
                    handleSettingsPermission(isGranted);
                }
                break;
        }
    }

    /**
     * Posts to the UI thread, so callers on other threads can show the dialog.
     */
    public void showProgressDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialogCustom != null) {
                    logManager.logsForDebugging(TAG, "showProgressDialog()");
                    progressDialogCustom.show();
                }
            }
        });
    }

    /**
     * Closes the progress dialog on the UI thread; the back button calls it, and so may code
     * outside this class.
     */
    public void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if((progressDialogCustom != null) ) {
                    logManager.logsForDebugging(TAG, "dismiss contact progress");
                    progressDialogCustom.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing below API 23. When permissions are granted, it registers the observer and loads
     * or refreshes contacts, but only if the contacts fragment exists. When they are not, it
     * offers the settings snackbar instead.
     */
    private void handleSettingsPermission(boolean isPermissionGranted){
        logManager.logsForDebugging(TAG, "handleSettingsPermission()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isPermissionGranted){
                registerContactObserver();
                if(ContactsFragment.getInstance() != null) {
                    if (ContactManager.getInstance().getAllContact().size() <= 0) {
                        if (!ContactActivity.this.isFinishing())
                            showProgressDialog();
                        logManager.logsForDebugging(TAG, "loadContactsList from contact activity()");
                        ContactsFragment.getInstance().loadContactsList();
                    } else {
                        if (AppSharedPrefs.getInstance().getIsContactRefreshRequired()) {
                            ContactsFragment.getInstance().checkContactsRefresh();
                        }
                    }
                }
            }else{
                openSnackbar();
            }
        }
    }

    private void openSnackbar(){
        // The snackbar stays until dismissed, and its action opens this app's system details page
        // in a new task with no history entry and no recents entry.
        snackBar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings),Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                    }
                });
        snackBar.show();
    }

    /**
     * Shows the progress dialog only when it is not already showing and the activity is not
     * finishing, which keeps repeated calls from showing it twice.
     */
    public void showProgressbarifnotvisible() {
        if (progressDialogCustom != null && !progressDialogCustom.isShowing()
                && !ContactActivity.this.isFinishing())
            showProgressDialog();
    }

    private void registerContactObserver(){
        // Passing true to notifyForDescendants also reports changes to any contact row under the
        // Contacts URI. One observer serves the whole process, so later starts add no other.
        if (!isContactObserverRegistered) {
            isContactObserverRegistered = true;
            // The flag is set before registering, and no unregister appears in this class, so the
            // observer stays registered for the process.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new MyContactObserver());
        }
    }
}
