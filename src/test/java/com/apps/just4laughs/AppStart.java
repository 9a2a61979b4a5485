package com.apps.just4laughs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The README's start command: runs the app with Robolectric as its host, on the backend stand-in,
 * and prints each screen and dialog it reaches with a PNG of it under target/screens. A person
 * drives it with -Dtaps (view ids to tap, id=text to type, text:shown text to tap what shows it,
 * back to press Back) and may give the phone a SIM country with -Dsim. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts the screens drawn, so each PNG name begins with its order, as in "3-" followed by the
     * class name.
     */
    private int shown;
    private Activity screen;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        // Started before Host.launch(), so the app's first server call already finds it.
        System.out.println("backend stand-in at " + Host.startBackend().baseUrl());
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        // Empty leaves the SIM country at Robolectric's default.
        String sim = System.getProperty("sim", "");
        if (!sim.isEmpty()) {
            // the phone's SIM country, which decides the calling code
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimCountryIso(sim);
        }
        Host.launch();
        settle();
        // then does what -Dtaps names, in order: a view id to tap, id=text to type into a field,
        // text:shown text to tap the view showing it, or back; with -Dtaps=- it reads them from
        // standard input, one a line, until an empty line
        String taps = System.getProperty("taps", "");
        if (taps.equals("-")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            // Stops once the app has closed, at the end of input, or at a blank line.
            while (screen != null && (line = in.readLine()) != null && !line.trim().isEmpty()) {
                step(line.trim());
            }
        } else {
            for (String step : taps.split(",")) {
                // Skips empty entries, including the single one an empty -Dtaps gives; once the
                // app has closed, the remaining steps are ignored.
                if (screen != null && !step.isEmpty()) {
                    step(step);
                }
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println("step: " + step);
        if (step.equals("back")) {
            // Back goes to the topmost window: a dialog cancels, a screen goes back
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                screen.onBackPressed();
            }
        } else if (step.startsWith("text:")) {
            tap(step.substring("text:".length()));
        } else {
            // Splits at the first '=' only, so the typed text may itself contain '='.
            String[] parts = step.split("=", 2);
            // The name is looked up by reflection on R.id, so an unknown name throws and ends the
            // run. Only the screen is searched, not an open dialog.
            View view = screen.findViewById(R.id.class.getField(parts[0]).getInt(null));
            // Sets the text directly, with no key events.
            if (parts.length == 2) {
                ((TextView) view).setText(parts[1]);
            } else {
                view.performClick();
            }
        }
        // Each step waits for the app to come to rest before the next one runs.
        settle();
    }

    /**
     * Taps the view showing the text, as a person's finger would: in the dialog first, then the
     * screen, scrolling its lists to find it; the clickable view that holds the text takes the
     * tap, else the list row that holds it.
     */
    private void tap(String text) {
        View view = null;
        // The dialog comes first because it lies over the screen.
        for (View window : dialog != null ? List.of(dialog.getWindow().getDecorView(), screen.getWindow().getDecorView())
                : List.of(screen.getWindow().getDecorView())) {
            view = find(window, text);
            for (View list : views(window)) {
                int count = list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                        : list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                        ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
                // Scrolls one row at a time until the text shows, letting the app run 50 ms after
                // each scroll so the new rows are bound.
                for (int position = 0; view == null && position < count; position++) {
                    if (list instanceof AdapterView) {
                        ((AdapterView<?>) list).setSelection(position);
                    } else {
                        ((RecyclerView) list).scrollToPosition(position);
                    }
                    Host.idle(Duration.ofMillis(50));
                    view = find(window, text);
                }
            }
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing on the screen shows \"" + text + "\"");
        }
        // Walks up from the text to the first ancestor that takes clicks; a row with no click
        // handler of its own gets an item click from its list instead.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() || view.hasOnClickListeners()) {
                view.performClick();
                return;
            } else if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View find(View window, String text) {
        // Matches the whole trimmed text, not part of it; the first match in parent-first order
        // wins.
        return views(window).stream().filter(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
                .findFirst().orElse(null);
    }

    /** The views that show in the window, parents before their children. */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        // A hidden view is left out together with all its children, since a person could not tap
        // them.
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * Lets the app run until its screen and dialog stay, printing and drawing each it reaches: the
     * screen, and the texts of a dialog that shows over it ([buttons] in brackets).
     */
    private void settle() throws Exception {
        // Cleared so the loop runs at least once and prints the screen reached.
        screen = null;
        // Repeats until the activity Host.follow returns and the dialog both match what was
        // printed last.
        while (Host.follow(Duration.ofSeconds(2)) != screen || Host.dialog() != dialog || screen == null) {
            screen = Host.current;
            dialog = Host.dialog();
            if (screen == null) {
                System.out.println("the app has closed");
                return;
            }
            // Numbered in the order reached, as in "1-" followed by the class name, so repeat
            // visits of one screen get distinct files.
            String name = ++shown + "-" + screen.getClass().getSimpleName();
            System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + Host.snapshot(screen, name));
            // a web view draws nothing here: the page it loaded is named instead
            views(screen.getWindow().getDecorView()).stream().filter(v -> v instanceof WebView)
                    .forEach(v -> System.out.println("page: " + shadowOf((WebView) v).getLastLoadedUrl()));
            if (dialog != null) {
                String texts = views(dialog.getWindow().getDecorView()).stream()
                        .filter(v -> v instanceof TextView && ((TextView) v).getText().length() > 0)
                        .map(v -> v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText().toString())
                        .collect(Collectors.joining(" | "));
                System.out.println("dialog: " + (texts.isEmpty() ? "(no text, a progress spinner)" : texts));
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the run passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
