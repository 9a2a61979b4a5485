package com.apps.just4laughs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.apps.just4laughs.utils.RuntimePermissionsHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The README's start command: runs the app with Robolectric as its host, on the backend stand-in,
 * and prints each screen it reaches with a PNG of it under target/screens. A person drives it with
 * -Dtaps (view ids to tap, id=text to type) and may give the phone a SIM country with -Dsim.
 * Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shown;

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in at " + Host.startBackend().baseUrl());
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        String sim = System.getProperty("sim", "");
        if (!sim.isEmpty()) {
            // the phone's SIM country, which decides the calling code
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimCountryIso(sim);
        }
        Activity screen = settle(Host.launch());
        // then does what -Dtaps names, in order: a view id to tap, or id=text to type into a field;
        // with -Dtaps=- it reads them from standard input, one a line, until an empty line
        String taps = System.getProperty("taps", "");
        if (taps.equals("-")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
                screen = step(screen, line.trim());
            }
        } else {
            for (String step : taps.split(",")) {
                if (!step.isEmpty()) {
                    screen = step(screen, step);
                }
            }
        }
    }

    private Activity step(Activity screen, String step) throws Exception {
        String[] parts = step.split("=", 2);
        View view = screen.findViewById(R.id.class.getField(parts[0]).getInt(null));
        System.out.println("step: " + step);
        if (parts.length == 2) {
            ((TextView) view).setText(parts[1]);
        } else {
            view.performClick();
        }
        return settle(screen);
    }

    /** Lets the app run until its screen stays, printing and drawing each screen it reaches. */
    private Activity settle(Activity screen) throws Exception {
        Activity next = screen;
        do {
            screen = next;
            String name = ++shown + "-" + screen.getClass().getSimpleName();
            System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + Host.snapshot(screen, name));
        } while ((next = Host.follow(Duration.ofSeconds(2))) != screen);
        return screen;
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
