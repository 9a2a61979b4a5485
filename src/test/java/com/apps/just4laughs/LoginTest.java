package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LoginActivity;
import com.apps.just4laughs.activities.OtpActivity;
import com.apps.just4laughs.dialogs.DialogLanguageSelection;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Login with a one-time code where the calling code has no guest access. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Ten digits. "44" + NUMBER is the key lastOtp is asked with, and "44-" + NUMBER is what Home
     * shows.
     */
    private static final String NUMBER = "7700900123";

    @After
    public void tearDown() throws Exception {
        // The language test switches the app to Hindi, so the JVM default locale is set back to US
        // before the next test.
        Locale.setDefault(Locale.US);
        Host.reset();
    }

    /** A phone with a UK SIM: +44 has no guest access on the stand-in. */
    private static Activity login() {
        OnboardingTest.device("gb");
        Host.startBackend();
        Activity login = OnboardingTest.launchAndContinue();
        // launchAndContinue returns whatever screen is current, so this fails fast when the flow
        // ends anywhere but Login.
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static OtpActivity verify(Activity login, String number) {
        // Read before the number is typed so it can be clicked right after.
        View verify = login.findViewById(R.id.activity_login_btnverify);
        ((EditText) login.findViewById(R.id.activity_loginEt_phoneNumber)).setText(number);
        // performClick returns true only when a click listener ran.
        assertTrue(verify.performClick());
        // waitFor both runs the main looper and starts activities the app asked for, which is how
        // OtpActivity gets created at all.
        assertTrue(Host.waitFor(() -> Host.current instanceof OtpActivity, Duration.ofSeconds(10)));
        return (OtpActivity) Host.current;
    }

    private static void enterCode(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.activity_otp_etCode)).setText(code);
        // True only when the Verify button had a listener to run.
        assertTrue(otp.findViewById(R.id.activity_otp_btnVerify).performClick());
    }

    @Test
    public void loginWithOneTimeCodeRegistersAndOpensHome() {
        Activity login = login();
        // No user id is stored before registration.
        assertEquals("", AppSharedPrefs.getInstance().getUserId());
        // The latest dialog is the language choice that Login shows on arrival, as the last test
        // shows; cancelling it uncovers the screen.
        ShadowDialog.getLatestDialog().cancel();
        Spinner countries = login.findViewById(R.id.flags_spinner);
        // The country comes from the device's region: the spinner item and label show +44, while
        // prefs keep the code without its plus.
        assertEquals("United Kingdom", ((Country) countries.getSelectedItem()).getCountry_name());
        assertEquals("+44", ((TextView) login.findViewById(R.id.activity_loginTv_countryCode)).getText().toString());
        assertEquals("44", AppSharedPrefs.getInstance().getCallingCode());

        View verify = login.findViewById(R.id.activity_login_btnverify);
        ((EditText) login.findViewById(R.id.activity_loginEt_phoneNumber)).setText("770090");
        // performClick returns false, so no listener ran and Verify does nothing for a six-digit
        // number.
        assertFalse("six digits leave Verify off", verify.performClick());
        OtpActivity otp = verify(login, NUMBER);
        // The backend keys the code it sent by "44" plus the number, the same digits the app sent.
        enterCode(otp, Host.backend.lastOtp("44" + NUMBER));

        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));
        assertEquals(AppHelper.User_State.REGISTERED, AppHelper.getInstance().getUserState());
        assertFalse(AppSharedPrefs.getInstance().getUserId().isEmpty());
        // Home shows the calling code and number joined by a dash.
        assertEquals("44-" + NUMBER, ((TextView) Host.current.findViewById(R.id.user_no)).getText().toString());
    }

    @Test
    public void verifyWithNoOtpVendorStoredFetchesItAndSendsTheCode() {
        OnboardingTest.device("gb");
        // The server named no OTP vendor at the start, and names one by the time of Verify.
        Host.startBackend().editData(data -> data.addProperty("otpVendor", ""));
        Activity login = OnboardingTest.launchAndContinue();
        // The empty vendor from the backend is what the app stored at start.
        assertEquals("", AppSharedPrefs.getInstance().getOtpVendor());
        // The backend now names a vendor, so reaching OtpActivity in verify shows the app fetched
        // it again before sending the code.
        Host.backend.editData(data -> data.addProperty("otpVendor", "other"));
        verify(login, NUMBER);
    }

    @Test
    public void wrongCodeShowsReasonAndResendIssuesANewCode() {
        Activity login = login();
        OtpActivity otp = verify(login, NUMBER);
        // The test expects this code to be refused.
        enterCode(otp, "0000");
        // The refusal arrives as an AlertDialog once the backend answers, so the test waits for
        // it.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, Duration.ofSeconds(10)));
        assertEquals("The verification code is incorrect", OnboardingTest.dialogMessage());
        // A wrong code keeps the user on Otp.
        assertEquals(OtpActivity.class, Host.current.getClass());

        // The toast follows the stand-in's answer that it issued a new code; that code logs in.
        otp.findViewById(R.id.activity_otp_tvResend).performClick();
        // The resent toast appears only after the backend answers, and the code it issued then is
        // the one lastOtp returns.
        assertTrue(Host.waitFor(() -> otp.getString(R.string.scr_otp_resent).equals(ShadowToast.getTextOfLatestToast()),
                Duration.ofSeconds(10)));
        enterCode(otp, Host.backend.lastOtp("44" + NUMBER));
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));
        assertEquals(AppHelper.User_State.REGISTERED, AppHelper.getInstance().getUserState());
    }

    @Test
    public void invalidNumberShowsItsAlert() {
        Activity login = login();
        View verify = login.findViewById(R.id.activity_login_btnverify);
        EditText number = login.findViewById(R.id.activity_loginEt_phoneNumber);
        // A number typed with the country code, with or without its plus, is rejected on the spot
        // with both an alert and a toast.
        for (String typed : new String[] {"+44" + NUMBER, "44" + NUMBER}) {
            number.setText(typed);
            assertTrue(verify.performClick());
            assertEquals(login.getString(R.string.number_invalid_plus), OnboardingTest.dialogMessage());
            assertEquals(login.getString(R.string.invalid_num), ShadowToast.getTextOfLatestToast());
        }
        // Lets time pass and any started activity come up, to show that no navigation followed the
        // rejection.
        Host.follow(Duration.ofMillis(500));
        assertEquals(LoginActivity.class, Host.current.getClass());
    }

    @Test
    public void languageDialogShowsOnceAndRelaysLoginInTheChoice() {
        LoginActivity login = (LoginActivity) login();
        // OnboardingTest.shown counts how many DialogLanguageSelection dialogs have been shown;
        // one after arriving on Login.
        assertEquals(1, OnboardingTest.shown(DialogLanguageSelection.class));
        DialogLanguageSelection dialog = (DialogLanguageSelection) ShadowDialog.getLatestDialog();
        ListView languages = dialog.findViewById(R.id.dlg_language_selection_list);
        // English, the first item, starts checked.
        assertEquals("English checked", 0, languages.getCheckedItemPosition());
        // Held to compare after the language change.
        View title = login.findViewById(R.id.toolbarTitle);
        // Item 1 is the language stored as "hi"; its click both closes the dialog and applies the
        // choice.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);

        assertFalse(dialog.isShowing());
        assertEquals("hi", AppSharedPrefs.getInstance().getlanguage());
        assertEquals("hi", login.getResources().getConfiguration().locale.getLanguage());
        // A different title view means Login's layout was built again under the new locale.
        assertNotSame("Login laid out again", title, login.findViewById(R.id.toolbarTitle));

        Application app = login.getApplication();
        // A fresh Login on top must not ask again, so the count stays at one.
        Host.start(new Intent(app, LoginActivity.class));
        assertEquals("the dialog shows once", 1, OnboardingTest.shown(DialogLanguageSelection.class));
    }
}
