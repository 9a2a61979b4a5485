/*
 * Each test drives the app from its launcher entry through Host, then checks the screen it reaches
 * or the numbers it stores in AppSharedPrefs.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;

import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() throws Exception {
        // Host.reset drops the backend and static state, so the next test starts like a new
        // process.
        Host.reset();
    }

    @Test
    public void newUserIsRoutedFromSplashToIntro() {
        Host.startBackend();
        Host.launch();
        assertEquals(IntroActivity.class, Host.follow(Duration.ofSeconds(1)).getClass());
    }

    @Test
    public void aGuestNumberWithItsPlusKeepsTheCallingCodeOnce() {
        CallsTest.phone();
        Host.launch();
        Host.continueAsGuest();
        assertEquals("+91", AppSharedPrefs.getInstance().getCallingCode());
        AppSharedPrefs.getInstance().setUserMsisdn("+919876500001");
        // Relaunching with the number stored as "+919876500001" must yield "919876500001": the
        // plus goes and 91 is not added twice.
        Host.launch();
        Host.follow(Duration.ofSeconds(1));
        assertEquals("919876500001", AppSharedPrefs.getInstance().getMsisdnwithcountrycode());
    }
}
