package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;

import com.apps.just4laughs.activities.IntroActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void newUserIsRoutedFromSplashToIntro() {
        Host.startBackend();
        Host.launch();
        assertEquals(IntroActivity.class, Host.follow(Duration.ofSeconds(1)).getClass());
    }
}
