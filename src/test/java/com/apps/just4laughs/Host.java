package com.apps.just4laughs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;

import com.apps.just4laughs.Service.KillNotificationService;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, played as Android would play it under Robolectric: it starts the backend
 * stand-in and points the app's own setting at it, launches the manifest's LAUNCHER activity,
 * then creates each activity and service that the app starts. It keeps the activity stack: an
 * activity that starts covers the one shown, which pauses and stops; one that finishes is
 * destroyed, and the one beneath it comes back.
 */
public final class Host {

    /** The phone's ANDROID_ID. */
    public static final String DEVICE_ID = "3f2a9c01d4e5b678";

    /**
     * The backend of the running test. startBackend replaces it and reset stops it and sets it to
     * null.
     */
    public static BackendServer backend;
    /**
     * The activity shown. start and endFinished set it. It is null after reset, or once the last
     * activity on the stack has finished.
     */
    public static Activity current;
    /** The activity stack, the one shown last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Makes startProcess run once per test. reset clears it so the next test starts a new process.
     */
    private static boolean processStarted;

    private Host() {
    }

    public static BackendServer startBackend() {
        // A second startBackend in one test stops the earlier server first, so only one ever runs.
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
        // This is null when the manifest names no launcher activity, and start then fails with
        // IllegalStateException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * The phone as the app finds it, and a process start: its device id, its contacts, the binder of
     * each service the app binds, and the content providers the manifest declares.
     */
    public static void startProcess() throws Exception {
        // Both start and a test's own setup call this, so the second call must do nothing.
        if (processStarted) {
            return;
        }
        processStarted = true;
        Application app = RuntimeEnvironment.getApplication();
        // Android hands a Settings.System read of android_id on to Settings.Secure; Robolectric
        // keeps the two apart, so the id is in both.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Phonebook.reset();
        // Phonebook is registered under the contacts authority, so the app's contact queries are
        // answered by it.
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        // a new process has read no contacts yet
        ContactManager.getInstance().getAllContact().clear();
        Intent kill = new Intent(app, KillNotificationService.class);
        // The binder comes from a real KillNotificationService, so the app's bindService connects
        // to working code.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KillNotificationService.class),
                Robolectric.buildService(KillNotificationService.class, kill).create().get().onBind(kill));
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null when the manifest declares none.
        for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            startProcess();
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The top of the stack before the new activity, and the one it covers.
            ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            List<ActivityController<? extends Activity>> ended = new ArrayList<>();
            // CLEAR_TASK ends every activity already on the stack, the covered one included.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                ended.addAll(stack);
            } else if (covered != null && covered.get().isFinishing()) {
                ended.add(covered);
            }
            if (covered != null) {
                // Android's order: the covered activity pauses, the new one is created, started
                // and resumed, and only then is the covered one stopped.
                covered.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            current = controller.setup().get();
            if (covered != null) {
                covered.stop();
            }
            // ended was filled before the new controller was added, so the new one is never
            // destroyed here.
            for (ActivityController<? extends Activity> activity : ended) {
                activity.destroy();
                stack.remove(activity);
            }
            idle(Duration.ofMillis(10));
            return current;
        } catch (Exception e) {
            // Checked exceptions are wrapped, so callers need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user on Intro as a new guest: allows what the app asks for, ticks the terms and taps
     * Continue; the app's own appInit then opens Home.
     */
    public static HomeActivity continueAsGuest() {
        // Granting everything first keeps Intro from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        Activity intro = follow(Duration.ofSeconds(1));
        intro.findViewById(R.id.activity_intro_cb_tnc).performClick();
        intro.findViewById(R.id.activity_intro_continue).performClick();
        // Continue runs the app's appInit, which can take up to 10 s to reach Home.
        if (!waitFor(() -> current instanceof HomeActivity, Duration.ofSeconds(10))) {
            throw new AssertionError("Home did not open, the screen is " + current);
        }
        return (HomeActivity) follow(Duration.ofSeconds(1));
    }

    /** Lets time pass on the main thread and hands on what the app started, until nothing is left. */
    public static Activity follow(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            idle(Duration.ofMillis(50));
            if (startNext()) {
                // Every start pushes the end to at least 200 ms ahead. With 1 s given, a start at
                // 0.95 s keeps it running to 1.15 s. follow returns only after 200 ms in which
                // nothing new started.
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
        // One last check, so a zero timeout still reports the condition as it stands.
        return condition.getAsBoolean();
    }

    public static void idle(Duration duration) {
        // Runs the main-looper tasks due within the duration, moving its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            // Real time lets other threads post their results to the main thread. The idle after
            // it runs what they posted without moving the clock.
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
        // Every queued service start is handled. Each gets a newly created service, with flags 0
        // and startId 1.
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
        // One activity per call; the next call takes the next queued one. An intent with no
        // component is taken off the queue but never started.
        Intent next = app.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            started = true;
        }
        // endFinished is evaluated first, so it runs even when something was started.
        return endFinished() || started;
    }

    /**
     * Destroys the activities that finished. When the one shown finished, the one beneath it is
     * restarted and resumed, and becomes current.
     */
    private static boolean endFinished() {
        boolean ended = false;
        // Walking from the top down, removing index i leaves the indices below it unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> activity = stack.get(i);
            if (!activity.get().isFinishing()) {
                continue;
            }
            stack.remove(i);
            ended = true;
            // After the removal, i < size means it was not the top one. It is destroyed, and
            // nothing beneath it is resumed.
            if (i < stack.size()) {
                activity.destroy();
                continue;
            }
            // Android's order: the finishing top pauses, the one beneath restarts and resumes,
            // then the finished one stops and is destroyed.
            activity.pause();
            current = stack.isEmpty() ? null : stack.get(stack.size() - 1).restart().resume().get();
            activity.stop().destroy();
        }
        return ended;
    }

    /**
     * Ends a test's run of the app as a process end would: the backend stops, and the app's and
     * the stand-ins' static singletons, held contexts, flags and static lists are dropped, so the
     * next test's Application starts them afresh.
     */
    public static void reset() throws Exception {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        current = null;
        stack.clear();
        // the process lifecycle is one object for the whole JVM: it goes back to how a new process finds it
        processStarted = false;
        Object owner = ProcessLifecycleOwner.get();
        // A new registry, so observers added by an earlier test's app are never called again.
        setField(owner, "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
        // Counters at zero and both flags set, as a new owner has them, so the next activity start
        // counts from none.
        setField(owner, "mStartedCounter", 0);
        setField(owner, "mResumedCounter", 0);
        setField(owner, "mPauseSent", true);
        setField(owner, "mStopSent", true);
        // Five parents up from com/apps/just4laughs/utils/CheckAppStatus.class: utils,
        // just4laughs, apps, com, then the classes root.
        Path root = Paths.get(Host.class.getResource("/com/apps/just4laughs/utils/CheckAppStatus.class").toURI())
                .getParent().getParent().getParent().getParent().getParent();
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            // For example, com/apps/just4laughs/Host.class becomes com.apps.just4laughs.Host.
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (!(name.startsWith("com.apps.") || name.startsWith("org.linphone.") || name.startsWith("observer.")
                    || name.startsWith("com.android.billingclient.") || name.startsWith("com.google.firebase.analytics."))) {
                continue;
            }
            // Loaded without initializing, so a class the test never used does not run its static
            // initializer here.
            Class<?> cls = Class.forName(name, false, Host.class.getClassLoader());
            for (Field field : cls.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (!Modifier.isStatic(mods) || field.isSynthetic()) {
                    continue;
                }
                Class<?> type = field.getType();
                field.setAccessible(true);
                // Collections and maps are emptied in place, final ones too. A null value matches
                // neither branch and is left as it is.
                if (Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
                    Object value = field.get(null);
                    try {
                        if (value instanceof Collection) {
                            ((Collection<?>) value).clear();
                        } else if (value instanceof Map) {
                            ((Map<?, ?>) value).clear();
                        }
                    } catch (UnsupportedOperationException constant) {
                        // a fixed table, not state
                    }
                } else if (!Modifier.isFinal(mods) && (type == boolean.class)) {
                    field.setBoolean(null, false);
                } else if (!Modifier.isFinal(mods) && (type.isAssignableFrom(cls) || Context.class.isAssignableFrom(type)
                        || SharedPreferences.class.isAssignableFrom(type) || type.getName().startsWith("com.apps."))) {
                    field.set(null, null);
                }
            }
        }
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        // Only the owner's own class is searched, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The controller of the activity shown, the top of the stack. */
    public static ActivityController<? extends Activity> shown() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return stack.get(stack.size() - 1);
    }

    /** The dialog or sheet showing over the current screen, its topmost window; null when none shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so the topmost window wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context may wrap its activity. Wrappers are unwrapped until the activity
            // is reached.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == current) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Draws the current screen to a PNG under target/screens, with the dialog showing over it. */
    public static File snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = activity == current ? dialog() : null;
        if (dialog != null) {
            WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount runs 0 to 1 and becomes the alpha, so 0.6 gives 153.
                canvas.drawColor(Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
            }
            View shown = dialog.getWindow().getDecorView();
            float space = root.getHeight() - shown.getHeight();
            boolean atBottom = (window.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            // Centred across the screen. With a 1920 px screen and a 600 px sheet, space is 1320:
            // a bottom sheet is drawn at y 1320, a centred dialog at 660.
            canvas.translate((root.getWidth() - shown.getWidth()) / 2f, atBottom ? space : space / 2);
            shown.draw(canvas);
        }
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
