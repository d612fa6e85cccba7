package com.ixletro.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.ixletro.stubserver.StubServer;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.SetAgeActivity;
import com.ixletro.video.activity.SetGenderActivity;
import com.ixletro.video.activity.SetNameActivity;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app from its launcher against the stand-in server, as a phone would: it plays the system's part (starting
 * the activities the app asks for, binding its MsgService, running the main looper in step with the clock) and the
 * user's (typing and tapping). Everything else is the app's own code.
 */
public final class AppTestSupport {
    public static final long TIMEOUT_MS = 20_000;

    /** The open screens, bottom first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static long lastIdle;
    /** Intents for other apps (browser, camera, installer...) the app started, in order; tests read and clear it. */
    public static final List<Intent> outside = new ArrayList<>();
    /** Called with each screen as it opens (StartApp saves a picture). */
    public static Consumer<Activity> onScreen = a -> { };

    private AppTestSupport() {
    }

    /** The stand-in server on free 127.0.0.1 ports with a new data folder; the app's settings point at it. */
    public static StubServer startServer() throws Exception {
        File dir = Files.createTempDirectory("stub-server").toFile();
        StubServer server = StubServer.start(dir, 0, 0, 0);
        useServer(server);
        return server;
    }

    /** Writes the server settings (SharedPreferences "server_settings") for a server on 127.0.0.1. */
    public static void useServer(StubServer server) {
        String base = server.httpBase();
        RuntimeEnvironment.getApplication().getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit()
                .putString("msg_host", "127.0.0.1").putInt("msg_port", server.msgPort())
                .putString("file_host", "127.0.0.1").putInt("file_port", server.filePort())
                .putString("http_base_url", base).putString("oss_endpoint", server.ossEndpoint())
                .putString("sts_url", base + "sts").commit();
        // The STUN/TURN host is the app's own P2P-server setting (the WebRTC stand-in does no networking).
        RuntimeEnvironment.getApplication().getSharedPreferences("pony_bat_user", Context.MODE_PRIVATE).edit()
                .putString("P2PServer", "127.0.0.1:3478").commit();
    }

    /** Taps the launcher icon: the manifest's MAIN/LAUNCHER intent. Returns the first screen. */
    public static Activity launch() throws Exception {
        screens.clear();
        lastIdle = 0;
        Application app = RuntimeEnvironment.getApplication();
        // A new process: its ServiceHandler (an eager singleton that keeps the first Application) has this one.
        ReflectionHelpers.setField(ServiceHandler.getInstance(), "context", app);
        // A phone has a device id that stays; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Robolectric does not create bound services; the phone would create MsgService on bindService.
        MsgService service = Robolectric.setupService(MsgService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MsgService.class),
                new ComponentName(app, MsgService.class), service.onBind(new Intent(app, MsgService.class)));
        // The phone creates the manifest's content providers with the app; Robolectric leaves them out. Facebook's
        // initialises its SDK (AppEventsLogger needs it).
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                app.getPackageName() + ".FacebookInitProvider");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return current();
    }

    /** The screen on top, or null. */
    public static Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the app until cond holds or timeoutMs pass; false on time-out. */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Runs the app until a screen of this class is on top; fails after TIMEOUT_MS. */
    public static <T extends Activity> T waitFor(Class<T> cls) throws InterruptedException {
        if (!idleUntil(() -> cls.isInstance(current()), TIMEOUT_MS)) {
            throw new AssertionError("no " + cls.getSimpleName() + " after " + TIMEOUT_MS + " ms; on top: " + current());
        }
        return cls.cast(current());
    }

    /** Runs the app for ms milliseconds. */
    public static void idleFor(long ms) throws InterruptedException {
        idleUntil(() -> false, ms);
    }

    /** Taps the view with this id on the top screen. */
    public static void click(int id) {
        View v = current().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + current());
        }
        v.performClick();
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing on " + current());
        }
        dialog.findViewById(id).performClick();
    }

    /**
     * Registers a new user from the login screen as a user does: quick start, a nickname typed, a birth date picked
     * (the picker's first date, 18 years back), a gender chosen and confirmed. Returns the main screen.
     */
    public static PonyMainActivity register(String nickname) throws InterruptedException {
        waitFor(PonyLoginActivity.class);
        click(R.id.login_guest_ll);
        waitFor(SetNameActivity.class);
        ((EditText) current().findViewById(R.id.bd_et)).setText(nickname);
        click(R.id.next_ll);
        waitFor(SetAgeActivity.class);
        click(R.id.bd_et);
        step();
        click(R.id.tv_finish);
        click(R.id.next_ll);
        waitFor(SetGenderActivity.class);
        click(R.id.male_rl);
        click(R.id.next_ll);
        step();
        clickInDialog(R.id.sure);
        return waitFor(PonyMainActivity.class);
    }

    /** The home key: the top screen is paused and stopped, the app runs on in the background. */
    public static void pressHome() {
        screens.get(screens.size() - 1).pause().stop();
    }

    /** Back from the background: the top screen restarts and resumes. */
    public static void bringToFront() {
        screens.get(screens.size() - 1).restart().resume();
    }

    /** Closes every screen and the server connection, as when the app's process ends; the Application stays. */
    public static void closeApp() throws InterruptedException {
        // Work the app already posted for its open screens runs first, while they are alive.
        ServiceHandler.getInstance().closeTCPServer(true, false, "AppTestSupport");
        shadowOf(Looper.getMainLooper()).idle();
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> c = screens.remove(screens.size() - 1);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        ServiceHandler.getInstance().closeTCPServer(true, false, "AppTestSupport");
        step();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens they asked for die with the process
        }
        // A new process loads Glide afresh; here the class stays loaded, and the next Iapplication sets its tag id again.
        ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // Its request guards (requestDC's isDcRun, autoLogin) end on timers of the ended process; a new process has none.
        ReflectionHelpers.setStaticField(com.ixletro.video.utils.TcpRequestHelper.class, "tcpRequestHelper", null);
    }

    /** Runs the main looper up to now, then opens the screens asked for and closes the finished ones. */
    private static void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastIdle == 0 ? 0 : Math.max(0, now - lastIdle)));
        lastIdle = now;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean top = i == screens.size() - 1;
                screens.remove(i);
                int resultCode = shadowOf(c.get()).getResultCode();
                Intent resultData = shadowOf(c.get()).getResultIntent();
                (top ? c.pause().stop() : c).destroy();
                if (top && !screens.isEmpty()) {
                    ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
                    below.restart();
                    deliverResult(below.get(), c.get().getIntent(), resultCode, resultData);
                    below.resume();
                }
            }
        }
    }

    private static boolean singleTop(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || RuntimeEnvironment.getApplication()
                    .getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** As the phone does: a screen started for a result hands its result to the one below when it closes. */
    private static void deliverResult(Activity below, Intent started, int resultCode, Intent data) {
        Object instrumentation = Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object target;
        try {
            target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, started));
        } catch (RuntimeException notStartedByTheApp) {
            return;
        }
        int requestCode = ReflectionHelpers.getField(target, "requestCode");
        if (requestCode >= 0) {
            shadowOf(below).receiveResult(started, resultCode, data);
        }
    }

    private static void open(Intent intent) {
        int flags = intent.getFlags();
        if (!screens.isEmpty() && current().getComponentName().equals(intent.getComponent()) && singleTop(intent)) {
            screens.get(screens.size() - 1).newIntent(intent);
            return;
        }
        for (int i = 0; i < screens.size(); i++) {
            Activity a = screens.get(i).get();
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && a.getComponentName().equals(intent.getComponent());
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || clearTop) {
                for (int j = i; j < screens.size(); j++) {
                    screens.get(j).get().finish();
                }
                break;
            }
        }
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
        }
        screens.add(c);
        onScreen.accept(c.get());
    }
}
