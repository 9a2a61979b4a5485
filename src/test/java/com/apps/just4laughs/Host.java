package com.apps.just4laughs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.apps.just4laughs.utils.AppSharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, played as Android would play it under Robolectric: it starts the backend
 * stand-in and points the app's own setting at it, launches the manifest's LAUNCHER activity,
 * then creates each activity and service that the app starts.
 */
public final class Host {

    public static BackendServer backend;
    public static Activity current;

    private Host() {
    }

    public static BackendServer startBackend() {
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(0);
        AppSharedPrefs.getInstance().setApiBaseUrl(backend.baseUrl());
        return backend;
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as the launcher would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            current = controller.setup().get();
            idle(Duration.ofMillis(10));
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main thread and hands on what the app started, until nothing is left. */
    public static Activity follow(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            idle(Duration.ofMillis(50));
            if (startNext()) {
                end = Math.max(end, System.currentTimeMillis() + 200);
            }
        } while (System.currentTimeMillis() < end);
        return current;
    }

    /** Waits, running the main thread, until the condition holds; false when it never did. */
    public static boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(50));
            startNext();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static boolean startNext() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean started = false;
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls =
                        (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                started = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent next = app.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            started = true;
        }
        return started;
    }

    /** Draws the current screen to a PNG under target/screens. */
    public static File snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
