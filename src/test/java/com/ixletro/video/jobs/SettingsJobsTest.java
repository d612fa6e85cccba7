/*
 * Runs Robolectric UI tests of the notification, privacy and account settings, and checks each
 * change in the app's shared-preference singletons and in the JSON state the StubServer keeps for
 * each user. setUp starts the server through MeJobs, launches the app, registers a user and keeps
 * its uid, so assertions can read MeJobs.user(uid). tearDown closes the app first and stops the
 * server in a finally block, so the server stops even if closing throws. Tests move between
 * screens with click and waitFor on the current activity. They use the polling idleUntil wherever
 * the app saves a change after a click, because a plain assertion could run before the change
 * lands. openSettings, toggle and switches share the navigation and lookup steps.
 */
package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static com.ixletro.video.AppTestSupport.click;
import static com.ixletro.video.AppTestSupport.clickInDialog;
import static com.ixletro.video.AppTestSupport.current;
import static com.ixletro.video.AppTestSupport.idleUntil;
import static com.ixletro.video.AppTestSupport.waitFor;
import static com.ixletro.video.jobs.MeJobs.back;
import static com.ixletro.video.jobs.MeJobs.openMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.R;
import com.ixletro.video.activity.DeviceManagementActivity;
import com.ixletro.video.activity.GeneralSettingActivity;
import com.ixletro.video.activity.HelpActivity;
import com.ixletro.video.activity.MulitLanguageActivity;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.activity.PonyMeSettingActivity;
import com.ixletro.video.activity.UpdateSoundActivity;
import com.ixletro.video.activity.setting.AboutActivty;
import com.ixletro.video.activity.setting.FeedBackActivity;
import com.ixletro.video.activity.setting.NotificationsActivity;
import com.ixletro.video.activity.setting.PrivacyActivity;
import com.ixletro.video.activity.setting.SecurityActivity;
import com.ixletro.video.service.KeepLiveService;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notification switches, sound and keep-alive; privacy switches; the settings hubs (Me-page
 * settings, general settings, security) with logout and account deletion; feedback with pictures. Each test starts
 * at the launcher as a newly registered user against the stand-in server.
 */
@RunWith(NewProcessRunner.class)
public class SettingsJobsTest {
    /**
     * Server for one test; created in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Id of the user registered in setUp; keys every lookup of server-side user state in these
     * tests.
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        // The server is started first, ahead of launch and the registration that runs against it.
        server = MeJobs.startServer();
        AppTestSupport.launch();
        AppTestSupport.register("Sam");
        // Read after register, so it holds the new account's id rather than any earlier value.
        uid = SPUserUtils.getInstance().getUid();
    }

    @After
    public void tearDown() throws Exception {
        // The finally block makes sure the server is stopped even when closing the app fails.
        try {
            AppTestSupport.closeApp();
        } finally {
            server.stop();
        }
    }

    // ---- notification switches, sound and keep-alive ----

    @Test
    public void notificationSwitchSoundAndKeepAlive() throws Exception {
        openSettings();
        click(R.id.notification);
        NotificationsActivity notifications = waitFor(NotificationsActivity.class);
        // Checks that the row shows the messages label, so the toggle below acts on the intended
        // row.
        assertTrue(MeJobs.viewWithText(notifications.findViewById(R.id.single_msg_notify), notifications.getString(R.string.notify_messages)) != null);

        // Saving the starting value lets the test pass whatever the default is; it only expects
        // the value to flip.
        boolean before = SPUserUtils.getInstance().getSetting_SingleMsgNotify();
        toggle(R.id.single_msg_notify);
        assertTrue(idleUntil(() -> SPUserUtils.getInstance().getSetting_SingleMsgNotify() != before, AppTestSupport.TIMEOUT_MS));
        // The server's "info" object gains key "9" only after the app sends the change, so this
        // poll must come before the parse below.
        assertTrue(idleUntil(() -> MeJobs.user(uid).getAsJsonObject("info").has("9"), AppTestSupport.TIMEOUT_MS));
        // The value arrives as a decimal string and is parsed to a long. Its lowest bit must equal
        // the new switch state: if before is true, the bit must be 0.
        long bits = Long.parseLong(MeJobs.user(uid).getAsJsonObject("info").get("9").getAsString());
        assertEquals(!before, (bits & 1) == 1);

        click(R.id.setting_sound);
        UpdateSoundActivity sounds = waitFor(UpdateSoundActivity.class);
        // The phone can play the app's notification sounds (the picker plays each one tapped).
        for (int sound : new int[]{R.raw.default_ring, R.raw.chime}) {
            // Registers a 500 ms media entry for each sound's android.resource URI, so the shadow
            // player has info for the URIs the picker plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sounds, Uri.parse("android.resource://"
                    + sounds.getPackageName() + "/" + sound)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        RecyclerView list = sounds.findViewById(R.id.rv_list);
        // Row 1 may not be bound right after the screen opens, so this waits until its holder
        // exists before clicking it.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, AppTestSupport.TIMEOUT_MS));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();      // "chime"
        click(R.id.tvDone);
        waitFor(NotificationsActivity.class);
        // The chosen sound is saved under its name, and the notification row on the earlier screen
        // shows that name.
        assertEquals("chime", SPCommonUtils.getInstance().getNotifySound());
        assertTrue(MeJobs.viewWithText(notifications.findViewById(R.id.setting_sound), "chime") != null);
        NotifyUtils.getInstance().startSoundPool(notifications);                // what a new message notification plays
        // Reads the private static field by reflection and expects the chime resource id after the
        // start call.
        assertEquals(R.raw.chime, (int) ReflectionHelpers.getStaticField(NotifyUtils.class, "mNotifyAudio"));

        // Keep-alive: each flip starts or stops the keep-alive service, as Utils does.
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each intent it returns, so this empty loop drains intents
        // from earlier services. The keepAliveIntent calls below then see only those caused by the
        // toggles.
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier services (message service)
        }
        // Starting state of the keep-alive flag; each toggle must flip it once, synchronously.
        boolean keep = SPCommonUtils.getInstance().geSaveActivity();
        toggle(R.id.setting_connect);
        assertEquals(!keep, SPCommonUtils.getInstance().geSaveActivity());
        // First flip: if keep was false the service must be started, otherwise stopped. The
        // matching intent is kept.
        Intent first = keepAliveIntent(app, !keep);
        AppTestSupport.idleFor(5500);                                            // the wait dialog times out
        toggle(R.id.setting_connect);
        assertEquals(keep, SPCommonUtils.getInstance().geSaveActivity());
        // Picks the intent used to build the service. If keep is true, the second flip turns
        // keep-alive back on, so the new start intent is awaited. If keep is false, the start
        // intent came from the first flip.
        Intent start = keep ? keepAliveIntent(app, true) : first;
        // Builds the service from that intent and runs create and startCommand, so the foreground
        // notification it posts can be inspected.
        ServiceController<KeepLiveService> keepAlive = Robolectric.buildService(KeepLiveService.class, start).create().startCommand(0, 1);
        assertEquals(10101, shadowOf(keepAlive.get()).getLastForegroundNotificationId());
        // With keep false, the second flip turned keep-alive off, so a stop intent for the service
        // must arrive or the assertion inside fails.
        if (!keep) {
            keepAliveIntent(app, false);
        }
    }

    /** Runs the app until it starts (or stops) the keep-alive service; returns that intent. */
    private static Intent keepAliveIntent(Application app, boolean started) throws InterruptedException {
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        assertTrue(idleUntil(() -> {
            // Each poll removes one queued intent of the chosen kind. Intents for other services
            // are dropped, and the condition becomes true once a KeepLiveService intent is seen.
            Intent next = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            if (next != null && KeepLiveService.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, AppTestSupport.TIMEOUT_MS));
        return found[0];
    }

    // ---- privacy switches ----

    @Test
    public void privacySwitchesAreStoredOnTheServerAndLocally() throws Exception {
        // Privacy settings are reached through the Me page and the general settings screen, not
        // through the settings hub used by the other tests.
        openMe();
        click(R.id.setting_security_privacy);
        waitFor(GeneralSettingActivity.class);
        click(R.id.setting_privacy);
        waitFor(PrivacyActivity.class);

        // The input-state switch is kept in SPCommonUtils.
        boolean input = SPCommonUtils.getInstance().getSetting_InputState();
        toggle(R.id.InptuSwitch);
        assertTrue(idleUntil(() -> SPCommonUtils.getInstance().getSetting_InputState() != input, AppTestSupport.TIMEOUT_MS));
        // The server records each privacy switch in the user's "switches" object under the switch
        // code as a string.
        assertTrue(idleUntil(() -> switches().has(String.valueOf(NettyMsgUtils.PRIVACY_INPUT_STATUS)), AppTestSupport.TIMEOUT_MS));
        // The server stores 1 for on and 0 for off: a starting value of true flips to off and must
        // read 0.
        assertEquals(input ? 0 : 1, switches().get(String.valueOf(NettyMsgUtils.PRIVACY_INPUT_STATUS)).getAsInt());

        boolean capture = SPCommonUtils.getInstance().getSetting_ScreenCapture();
        toggle(R.id.screen_shot_switch);
        assertTrue(idleUntil(() -> SPCommonUtils.getInstance().getSetting_ScreenCapture() != capture, AppTestSupport.TIMEOUT_MS));
        assertTrue(idleUntil(() -> switches().has(String.valueOf(NettyMsgUtils.PRIVACY_OPEN_SCREEN_CAPTURE)), AppTestSupport.TIMEOUT_MS));
        assertEquals(capture ? 0 : 1, switches().get(String.valueOf(NettyMsgUtils.PRIVACY_OPEN_SCREEN_CAPTURE)).getAsInt());

        // The remaining switches read their local value from different stores (SPUserUtils or
        // SPCommonUtils), so each passes its own supplier.
        flipPrivacySwitch(R.id.phoneStateSwitch, () -> SPUserUtils.getInstance().getSetting_PhoneState(), NettyMsgUtils.PRIVACY_PHONE_CONTACT_STATUS);
        flipPrivacySwitch(R.id.ReadingSwitch, () -> SPCommonUtils.getInstance().getSetting_ReadingState(), NettyMsgUtils.PRIVACY_READ_STATUS);
        flipPrivacySwitch(R.id.onlyICanAddSwitch, () -> SPUserUtils.getInstance().getSetting_OnlyICanAddPeople(), NettyMsgUtils.PRIVACY_ADD_BY_OTHERS_FLAG);
    }

    /** Flips a privacy switch; the new value ends up stored on this phone and on the server under its code. */
    private void flipPrivacySwitch(int row, BooleanSupplier stored, int code) throws InterruptedException {
        // Same order as the inline checks above: local value first, then the server key, then the
        // stored 0 or 1.
        boolean before = stored.getAsBoolean();
        toggle(row);
        assertTrue(idleUntil(() -> stored.getAsBoolean() != before, AppTestSupport.TIMEOUT_MS));
        assertTrue(idleUntil(() -> switches().has(String.valueOf(code)), AppTestSupport.TIMEOUT_MS));
        assertEquals(before ? 0 : 1, switches().get(String.valueOf(code)).getAsInt());
    }

    // ---- settings hubs, logout and account deletion ----

    @Test
    public void settingsHubsOpenTheirEntries() throws Exception {
        openSettings();
        // Parallel arrays: tapping entries[i] must open screens[i], and back must return to the
        // settings hub.
        int[] entries = {R.id.change_language, R.id.feedback, R.id.notification, R.id.about};
        Class<?>[] screens = {MulitLanguageActivity.class, FeedBackActivity.class, NotificationsActivity.class, AboutActivty.class};
        for (int i = 0; i < entries.length; i++) {
            click(entries[i]);
            // asSubclass turns the element type into an Activity class, the type waitFor needs.
            waitFor(screens[i].asSubclass(Activity.class));
            back();
            waitFor(PonyMeSettingActivity.class);
        }
        // Leaves the settings hub for the Me page, where the next row is clicked.
        back();

        click(R.id.setting_security_privacy);
        GeneralSettingActivity general = waitFor(GeneralSettingActivity.class);
        // Opened from the security-and-privacy row, the general settings screen shows its security
        // section.
        assertEquals(View.VISIBLE, general.findViewById(R.id.ll_security).getVisibility());
        click(R.id.setting_privacy);
        waitFor(PrivacyActivity.class);
        back();
        waitFor(GeneralSettingActivity.class);
        click(R.id.setting_security);
        waitFor(SecurityActivity.class);
        click(R.id.device_mag);
        waitFor(DeviceManagementActivity.class);
        back();
        waitFor(SecurityActivity.class);
        // Logging out from here needs a phone number or e-mail on file; a guest gets the binding hint instead.
        click(R.id.Exit_logon_Rl);
        // Confirms logout; the short idle lets the app replace the dialog before the latest one is
        // checked for the binding text.
        clickInDialog(R.id.tv_ok);
        AppTestSupport.idleFor(200);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.BindTv) != null);
        // Dismisses the binding hint; the user stays signed in on this screen.
        clickInDialog(R.id.exitTv);
        // Deletion only opens a confirmation dialog here, and cancelling it leaves the account in
        // place.
        click(R.id.destory_Rl);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(R.id.tv_cancel);
        back();
        waitFor(GeneralSettingActivity.class);
        back();

        click(R.id.setting_help_about);
        general = waitFor(GeneralSettingActivity.class);
        // Opened from the help-and-about row, the same activity shows its about section instead.
        assertEquals(View.VISIBLE, general.findViewById(R.id.ll_about).getVisibility());
        click(R.id.setting_help);
        // The help screen must be opened with the isHelp extra set; false is the default when it
        // is missing.
        assertTrue(waitFor(HelpActivity.class).getIntent().getBooleanExtra("isHelp", false));
        back();
        waitFor(GeneralSettingActivity.class);
        click(R.id.setting_about);
        waitFor(AboutActivty.class);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        openSettings();
        click(R.id.signOut);
        clickInDialog(R.id.tv_ok);
        waitFor(PonyLoginActivity.class);
        // Logging out ends the session only; the server must not mark the user deleted.
        assertFalse(MeJobs.user(uid).get("deleted").getAsBoolean());
    }

    @Test
    public void deleteAccountOnlyOnEnsureThenTheServerDropsTheUser() throws Exception {
        openSettings();
        click(R.id.deleteAccount);
        clickInDialog(R.id.tv_cancel);
        // The 1500 ms idle gives any delayed navigation time to happen before the test checks that
        // the screen stayed put.
        AppTestSupport.idleFor(1500);
        assertTrue(current() instanceof PonyMeSettingActivity);
        assertFalse(MeJobs.user(uid).get("deleted").getAsBoolean());

        click(R.id.deleteAccount);
        clickInDialog(R.id.tv_ok);
        waitFor(PonyLoginActivity.class);
        // The deleted flag is polled because it may reach the server after the login screen is
        // already showing.
        assertTrue(idleUntil(() -> MeJobs.user(uid).get("deleted").getAsBoolean(), AppTestSupport.TIMEOUT_MS));
    }

    // ---- feedback with pictures ----

    @Test
    public void feedbackUploadsItsPicturesAndSendsTheText() throws Exception {
        MeJobs.MediaStoreStandIn media = MeJobs.mediaStore();
        // Pictures are written under the app's external files DCIM folder and added to the MeJobs
        // media store with type and size, so the picker can list them.
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        media.add(MeJobs.picture(dcim, "a.jpg", 320, 240, Color.YELLOW), "image/jpeg", 320, 240);
        media.add(MeJobs.picture(dcim, "b.jpg", 240, 320, Color.CYAN), "image/jpeg", 240, 320);
        openSettings();
        click(R.id.feedback);
        FeedBackActivity feedback = waitFor(FeedBackActivity.class);

        // Nothing typed and no picture: nothing is sent.
        click(R.id.submit_btn);
        AppTestSupport.idleFor(300);
        // An empty submit must not create a server report.
        assertEquals(0, MeJobs.state().getAsJsonArray("reports").size());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("The match button is hard to find");
        // The list view wraps a RecyclerView, which is where the tiles' view holders are found.
        RecyclerView tiles = ((com.ixletro.video.widget.easyrecyclerview.EasyRecyclerView) feedback.findViewById(R.id.list)).getRecyclerView();
        assertTrue(idleUntil(() -> tiles.findViewHolderForAdapterPosition(0) != null, AppTestSupport.TIMEOUT_MS));
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();      // the add tile
        PictureSelectorActivity picker = waitFor(PictureSelectorActivity.class);
        android.widget.GridView grid = MeJobs.viewOfType(picker.getWindow().getDecorView(), android.widget.GridView.class);
        // Waits until the picker has loaded both pictures before selecting.
        assertTrue(idleUntil(() -> grid.getCount() == 2, AppTestSupport.TIMEOUT_MS));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The confirm button's label carries the count, "(2/9)" for two pictures out of nine
        // allowed.
        MeJobs.tapText(picker.getString(android.R.string.ok) + " (2/9)");
        waitFor(FeedBackActivity.class);
        // Three items: the two pictures and the add tile.
        assertTrue(idleUntil(() -> tiles.getAdapter().getItemCount() == 3, AppTestSupport.TIMEOUT_MS));

        click(R.id.submit_btn);
        // The screen finishes only after a successful submit, which is also when the success toast
        // shows.
        assertTrue(idleUntil(() -> feedback.isFinishing(), AppTestSupport.TIMEOUT_MS));
        assertEquals(feedback.getString(R.string.Report_success), ShadowToast.getTextOfLatestToast());
        assertTrue(idleUntil(() -> MeJobs.state().getAsJsonArray("reports").size() == 1, AppTestSupport.TIMEOUT_MS));
        JsonObject report = MeJobs.state().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(uid, report.get("uid").getAsInt());
        assertEquals("The match button is hard to find", report.get("content").getAsString());
        JsonArray imgs = report.getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            String url = imgs.get(i).getAsString();
            // Each uploaded image URL must sit under the user-image path, prefixed with the uid
            // and a dash.
            assertTrue(url, url.startsWith(server.httpBase() + "files/user-image/" + uid + "-"));
            // Strips the server base from the URL to get the stored path. For example, httpBase +
            // "files/user-image/42-x.jpg" must exist as dataDir/files/user-image/42-x.jpg.
            assertTrue(new File(MeJobs.dataDir, url.substring(server.httpBase().length())).isFile());
        }
    }

    // ---- helpers ----

    private static PonyMeSettingActivity openSettings() throws InterruptedException {
        // The settings hub is reached from the Me page's privacy_btn.
        openMe();
        click(R.id.privacy_btn);
        return waitFor(PonyMeSettingActivity.class);
    }

    /** Flips the switch of a settings row, as a finger does. */
    private static void toggle(int row) {
        // Looks up the row in whatever activity is current, so call this only while the row's
        // screen is in front; the click goes to the switch_bt inside the row.
        current().findViewById(row).findViewById(R.id.switch_bt).performClick();
    }

    private JsonObject switches() {
        // The server's per-user object of privacy switch codes; it lacks a code until the app has
        // sent it.
        return MeJobs.user(uid).getAsJsonObject("switches");
    }
}
