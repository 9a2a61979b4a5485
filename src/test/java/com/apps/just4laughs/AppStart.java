package com.apps.just4laughs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The README's start command: runs the app with Robolectric as its host, on the backend stand-in,
 * and prints each screen it reaches with a PNG of it under target/screens. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in at " + Host.startBackend().baseUrl());
        Activity screen = Host.launch();
        show(screen);
        Activity next;
        while ((next = Host.follow(Duration.ofSeconds(2))) != screen) {
            screen = next;
            show(screen);
        }
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("screen: " + screen.getClass().getSimpleName() + " -> "
                + Host.snapshot(screen, screen.getClass().getSimpleName()));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
