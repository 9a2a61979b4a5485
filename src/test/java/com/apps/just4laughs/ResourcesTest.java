/*
 * Inflates every layout file under src/main/res/layout with the AppTheme style under Robolectric,
 * and fails if any layout throws or gives null.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void everyLayoutInflatesInTheAppTheme() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The path is relative to the working directory, and listFiles returns null when that
        // folder is missing, so the next line then fails with a NullPointerException.
        File[] layouts = new File("src/main/res/layout").listFiles();
        assertTrue(layouts.length > 0);
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            // A file name without ".xml" must match an R.layout field, or getField throws
            // NoSuchFieldException.
            View view = inflater.inflate(R.layout.class.getField(name).getInt(null),
                    new FrameLayout(inflater.getContext()), false);
            assertNotNull(name, view);
        }
    }
}
