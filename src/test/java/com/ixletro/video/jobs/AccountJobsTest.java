/*
 * Each test drives the app through AppTestSupport (launch, click, waitFor, idleUntil) against a
 * StubServer of its own. It checks both the screens and the server's stored state, read from
 * state.json in the server's data directory. state, user, phoneUsers and loggedInKeys parse that
 * file on every call, and serverShows polls them until a condition holds or TIMEOUT_MS passes.
 * listen records MsgService's codes and errors into events. Facebook sign-in is played by calling
 * the callback the app registered with the SDK, and PeerClient plays the user's other phone.
 */
package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.DeviceManagementActivity;
import com.ixletro.video.activity.DialogAcountActivity;
import com.ixletro.video.activity.GeneralSettingActivity;
import com.ixletro.video.activity.MulitLanguageActivity;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.PonyMeActivity;
import com.ixletro.video.activity.PonyMeSettingActivity;
import com.ixletro.video.activity.SetNameActivity;
import com.ixletro.video.activity.setting.SecurityActivity;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.FaceBookEntryUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account jobs from the launcher against the stand-in server: splash routing, onboarding registration, auto-login,
 * Facebook sign-in, logout, account deletion, the logged-in-elsewhere notice, devices, push token and language.
 */
@RunWith(NewProcessRunner.class)
public class AccountJobsTest {
    private StubServer server;
    /** What MsgService handed its listeners (ResNoData codes and errors), in order. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // With -Dacct.log=true Robolectric's log goes to stdout.
        if (Boolean.getBoolean("acct.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The listener goes first, then the app closes, and only then does the server stop.
        // closeListener is called even when a test never used listen.
        MsgService.closeListener("AccountJobsTest");
        AppTestSupport.closeApp();
        server.stop();
    }

    private static JsonObject state(StubServer server) throws Exception {
        // Read afresh on each call; a missing or half-written file throws, which serverShows
        // treats as not yet.
        File f = new File(server.dataDir(), "state.json");
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject user(int uid) throws Exception {
        // Returns null when the server has no user with this uid, which serverShows checks for.
        return state(server).getAsJsonObject("users").getAsJsonObject(String.valueOf(uid));
    }

    /** Users registered from a phone (user_type 0). */
    private int phoneUsers() throws Exception {
        int n = 0;
        for (java.util.Map.Entry<String, JsonElement> e : state(server).getAsJsonObject("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            // A user with no userType field counts too.
            if (!u.has("userType") || u.get("userType").getAsInt() == 0) {
                n++;
            }
        }
        return n;
    }

    /** uids the server's session keys are logged in as. */
    private List<Integer> loggedInKeys() throws Exception {
        List<Integer> uids = new ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> e : state(server).getAsJsonObject("keys").entrySet()) {
            JsonObject k = e.getValue().getAsJsonObject();
            // Keys with no uid or uid 0 are skipped. A uid is added once per key, so two sessions
            // of one user give it twice, which is why the logged-in-elsewhere test compares with a
            // one-element list.
            if (k.has("uid") && k.get("uid").getAsInt() != 0) {
                uids.add(k.get("uid").getAsInt());
            }
        }
        return uids;
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits until the server's stored state shows it (the server writes it right after it answers). */
    private static void serverShows(String what, Check check) throws Exception {
        // Any exception from the check counts as false, so a file caught mid-write or a field not
        // yet stored just waits for the next poll.
        assertTrue(what, AppTestSupport.idleUntil(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                return false;
            }
        }, AppTestSupport.TIMEOUT_MS));
    }

    private void listen() {
        MsgService.setDataListener(new MsgService.ResDataListener() {
            @Override
            public void ResWithData(String state, Object data, Object targetImpl) {
            }

            @Override
            public void ResNoData(String state, boolean flag, Object targetImpl) {
                // ResNoData codes go in as they are and errors as "error " plus the code, so a
                // test can tell them apart in one list.
                events.add(state);
            }

            @Override
            public void Error(int state, String error, Object targetImpl) {
                events.add("error " + state);
            }
        }, "AccountJobsTest");
    }

    private static String text(int id) {
        // Looks up the view in the activity now on top; it must be a TextView.
        return ((TextView) AppTestSupport.current().findViewById(id)).getText().toString();
    }

    /** Launches a fresh install and registers through onboarding; returns the new uid. */
    private int registered(String nickname) throws Exception {
        AppTestSupport.launch();
        AppTestSupport.register(nickname);
        // The new uid is read back from the app's own preferences after registration.
        return SPUserUtils.getInstance().getUid();
    }

    /** Main → avatar → Me page. */
    private static PonyMeActivity openMe() throws Exception {
        AppTestSupport.waitFor(PonyMainActivity.class);
        // Starts from main, so callers must already be there or on their way.
        AppTestSupport.click(R.id.pony_me_rl);
        return AppTestSupport.waitFor(PonyMeActivity.class);
    }

    /** Main → Me → settings (the gear). */
    private static PonyMeSettingActivity openSettings() throws Exception {
        openMe();
        AppTestSupport.click(R.id.privacy_btn);
        return AppTestSupport.waitFor(PonyMeSettingActivity.class);
    }

    /** Main → Me → security and privacy → security. */
    private static SecurityActivity openSecurity() throws Exception {
        openMe();
        AppTestSupport.click(R.id.setting_security_privacy);
        AppTestSupport.waitFor(GeneralSettingActivity.class);
        AppTestSupport.click(R.id.setting_security);
        return AppTestSupport.waitFor(SecurityActivity.class);
    }

    // ---- splash routing, registration, auto-login ----

    @Test
    public void freshInstallRegistersThroughOnboarding() throws Exception {
        AppTestSupport.launch();
        PonyLoginActivity login = AppTestSupport.waitFor(PonyLoginActivity.class);
        // On a fresh install login is opened with code 3, as it is again after logout; the notice
        // test expects 4.
        assertEquals(3, login.getIntent().getIntExtra("code", 0));
        // The splash and login screens create no account by themselves.
        assertEquals(0, phoneUsers());

        AppTestSupport.register("Ann");
        int uid = SPUserUtils.getInstance().getUid();
        serverShows("user stored", () -> user(uid) != null);
        JsonObject u = user(uid);
        assertEquals("Ann", u.get("nick").getAsString());
        // The values register enters: gender 1, a birthday after the epoch and a starting coin
        // balance.
        assertEquals(1, u.get("gender").getAsInt());
        assertTrue(u.get("birthday").getAsLong() > 0);
        assertTrue(u.get("coins").getAsInt() > 0);
        // the handshake left a session key, logged in as the new user
        assertTrue(loggedInKeys().contains(uid));

        openMe();
        assertEquals("Ann", text(R.id.base_nick_name));
        // The coin text is parsed as a double and truncated, e.g. "120.0" gives 120.
        assertEquals(u.get("coins").getAsInt(), Double.valueOf(text(R.id.my_coin_text)).intValue());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        AppTestSupport.launch();
        AppTestSupport.waitFor(PonyLoginActivity.class);
        AppTestSupport.click(R.id.login_guest_ll);
        AppTestSupport.waitFor(SetNameActivity.class);
        ((EditText) AppTestSupport.current().findViewById(R.id.bd_et)).setText("");
        // The empty name stays in the field; after 500 ms the app must still be on the name
        // screen, and no user is stored.
        AppTestSupport.click(R.id.next_ll);
        AppTestSupport.idleFor(500);
        assertTrue(AppTestSupport.current() instanceof SetNameActivity);
        assertEquals(0, phoneUsers());
    }

    @Test
    public void unknownUserGetsErrorAndGoesBackToLogin() throws Exception {
        registered("Cid");
        AppTestSupport.closeApp();
        // the stored bat id no longer names a user the server knows
        SPUserUtils.getInstance().PutBatMsgNub("12345");

        listen();
        List<String> opened = new ArrayList<>();
        // Records each activity as it opens, to check the whole route and not just where it ends.
        AppTestSupport.onScreen = a -> opened.add(a.getClass().getSimpleName());
        try {
            AppTestSupport.launch();
            PonyLoginActivity login = AppTestSupport.waitFor(PonyLoginActivity.class);
            assertEquals(3, login.getIntent().getIntExtra("code", 0));
        } finally {
            AppTestSupport.onScreen = a -> { };
        }
        // the splash went to main (still registered), whose auto-login the server refused with 205
        assertEquals(java.util.Arrays.asList("WelcomeActivity", "PonyMainActivity", "PonyLoginActivity"), opened);
        // The refusal reached the listener as error 205, and no auto-login success code came with
        // it.
        assertTrue(events.toString(), events.contains("error 205") && !events.contains("a0000002"));
    }

    // ---- Facebook ----

    /**
     * The SDK's part once a user has signed in on its screen: the callback the app registered with it gets a
     * LoginResult. Only the SDK's callback manager holds that callback.
     */
    @SuppressWarnings("unchecked")
    private static void facebookSignsIn(String token, String userId) {
        // The callbacks map of the SDK's callback manager is keyed by request code; the Login
        // entry is the app's registration.
        Object manager = FaceBookEntryUtils.Companion.getInstance().getCallBackManager();
        Object registered = ((java.util.Map<Integer, ?>) ReflectionHelpers.getField(manager, "callbacks"))
                .get(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        // The entry keeps the app's callback in its field val$callback.
        FacebookCallback<LoginResult> callback = ReflectionHelpers.getField(registered, "val$callback");
        java.util.Set<String> granted = new java.util.HashSet<>(
                java.util.Arrays.asList("email", "user_birthday", "user_gender"));
        // A token for the given user id that grants the three permissions the app asks for.
        AccessToken at = new AccessToken(token, FacebookSdk.getApplicationId(), userId, granted, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // No declined permissions, as after a full consent.
        callback.onSuccess(new LoginResult(at, granted, Collections.emptySet()));
    }

    /** Taps the Facebook button: the SDK's own sign-in screen opens (its service is out of reach), no failure shown. */
    private static void tapFacebook() throws Exception {
        List<String> opened = new ArrayList<>();
        AppTestSupport.onScreen = a -> opened.add(a.getClass().getName());
        try {
            AppTestSupport.click(R.id.login_facebook_ll);
            // Waits up to 5 s for the SDK's own sign-in activity to open.
            assertTrue(AppTestSupport.idleUntil(() -> opened.contains("com.facebook.FacebookActivity"), 5_000));
        } finally {
            AppTestSupport.onScreen = a -> { };
        }
        // If no toast was shown the latest text is null, which also passes.
        assertFalse(AppTestSupport.current().getString(R.string.request_failed_by_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookTokenSignsIntoTheServersAccountAndAgainAfterLogout() throws Exception {
        String token = "EAAGm0PX4ZCpsBAKmarisolToken7731";
        AppTestSupport.launch();
        AppTestSupport.waitFor(PonyLoginActivity.class);
        tapFacebook();
        // Opening the SDK's screen creates no account.
        assertEquals(0, phoneUsers());

        facebookSignsIn(token, "10229931");
        AppTestSupport.waitFor(PonyMainActivity.class);
        int uid = SPUserUtils.getInstance().getUid();
        serverShows("account stored and signed in", () -> user(uid) != null && loggedInKeys().contains(uid));
        JsonObject u = user(uid);
        assertEquals(token, u.get("fbToken").getAsString());
        assertTrue(u.get("coins").getAsInt() > 0);
        // The Facebook account is the one user phoneUsers counts.
        assertEquals(1, phoneUsers());
        openMe();
        assertEquals(u.get("coins").getAsInt(), Double.valueOf(text(R.id.my_coin_text)).intValue());

        AppTestSupport.click(R.id.privacy_btn);
        AppTestSupport.waitFor(PonyMeSettingActivity.class);
        AppTestSupport.click(R.id.signOut);
        // The sign-out confirmation opens a dialog, confirmed with its OK button.
        AppTestSupport.clickInDialog(R.id.tv_ok);
        AppTestSupport.waitFor(PonyLoginActivity.class);
        serverShows("logged out", () -> !loggedInKeys().contains(uid));

        // the same token signs into the same account, no new one
        tapFacebook();
        facebookSignsIn(token, "10229931");
        AppTestSupport.waitFor(PonyMainActivity.class);
        // The same token maps back to the uid stored at the first sign-in.
        assertEquals(uid, SPUserUtils.getInstance().getUid());
        serverShows("signed in again", () -> loggedInKeys().contains(uid));
        assertEquals(1, phoneUsers());
    }

    // ---- logout, delete account ----

    @Test
    public void logOutReturnsToLoginAndTheNextStartToo() throws Exception {
        int uid = registered("Dee");
        openSettings();
        AppTestSupport.click(R.id.signOut);
        AppTestSupport.clickInDialog(R.id.tv_ok);
        PonyLoginActivity login = AppTestSupport.waitFor(PonyLoginActivity.class);
        assertEquals(3, login.getIntent().getIntExtra("code", 0));
        serverShows("logged out", () -> !loggedInKeys().contains(uid));
        // The has check is needed because a user that was never deleted may have no deleted field.
        assertFalse(user(uid).has("deleted") && user(uid).get("deleted").getAsBoolean());

        AppTestSupport.closeApp();
        AppTestSupport.launch();
        AppTestSupport.waitFor(PonyLoginActivity.class);
        // The app must stay on login rather than route on after a pause.
        AppTestSupport.idleFor(1500);
        assertTrue(AppTestSupport.current() instanceof PonyLoginActivity);
    }

    @Test
    public void securityLogOutNeedsAPhoneOrMailOnFile() throws Exception {
        int uid = registered("Dan");
        openSecurity();
        AppTestSupport.click(R.id.Exit_logon_Rl);
        AppTestSupport.clickInDialog(R.id.tv_ok);
        AppTestSupport.idleFor(300);
        // a quick-start user has neither: the bind prompt shows instead, and the user stays logged in
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.findViewById(R.id.BindTv) != null);
        assertTrue(AppTestSupport.current() instanceof SecurityActivity);
        // No logout reached the server: the key is still logged in as this uid.
        assertTrue(loggedInKeys().contains(uid));
    }

    @Test
    public void deleteAccountWipesTheAppAndShowsLogin() throws Exception {
        int uid = registered("Eve");
        // Written before deletion, to check that the app's cache directory is emptied.
        File cached = new File(AppTestSupport.current().getCacheDir(), "left-over.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        openSettings();
        AppTestSupport.click(R.id.deleteAccount);
        AppTestSupport.clickInDialog(R.id.tv_ok);
        AppTestSupport.waitFor(PonyLoginActivity.class);
        serverShows("deleted", () -> user(uid).get("deleted").getAsBoolean() && !loggedInKeys().contains(uid));
        // After the wipe the stored uid differs from the deleted one and the nickname is empty.
        assertTrue("prefs wiped", SPUserUtils.getInstance().getUid() != uid && SPUserUtils.getInstance().getNickName().isEmpty());
        assertFalse("cache wiped", cached.exists());
    }

    // ---- logged in elsewhere ----

    @Test
    public void loginElsewhereShowsTheNoticeThatLeadsToLogin() throws Exception {
        int uid = registered("Fay");
        JsonObject u = user(uid);
        // Logs in with this phone's own uid, bat id and imei from the server's state;
        // try-with-resources closes the peer's socket at the end.
        try (PeerClient other = PeerClient.login(server.msgPort(), uid, u.get("batId").getAsInt(), u.get("imei").getAsString())) {
            DialogAcountActivity notice = AppTestSupport.waitFor(DialogAcountActivity.class);
            assertEquals(notice.getString(R.string.account_elsewhere_title), text(R.id.titleTv));
            assertEquals(notice.getString(R.string.account_elsewhere_sign_in), text(R.id.BindTv));
            // the back key does not close it
            notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppTestSupport.idleFor(200);
            assertTrue(AppTestSupport.current() instanceof DialogAcountActivity);
            AppTestSupport.click(R.id.BindTv);
            PonyLoginActivity login = AppTestSupport.waitFor(PonyLoginActivity.class);
            // Login opened from the notice carries code 4.
            assertEquals(4, login.getIntent().getIntExtra("code", 0));
            // only the other phone's session is still logged in
            serverShows("one session", () -> Collections.singletonList(uid).equals(loggedInKeys()));
        }
    }

    // ---- devices ----

    @Test
    public void deviceManagementListsTheServersDevices() throws Exception {
        int uid = registered("Gus");
        openSecurity();
        AppTestSupport.click(R.id.device_mag);
        DeviceManagementActivity devices = AppTestSupport.waitFor(DeviceManagementActivity.class);
        RecyclerView list = devices.findViewById(R.id.device_rv);
        // Waits until the list has rows, then idles 100 ms so the RecyclerView lays them out as
        // child views.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0, AppTestSupport.TIMEOUT_MS));
        AppTestSupport.idleFor(100);
        List<String> shown = new ArrayList<>();
        // Only laid-out children are read, so the comparison holds as long as every stored device
        // fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        List<String> stored = new ArrayList<>();
        // The server's device list, which must match the screen's titles in the same order.
        user(uid).getAsJsonArray("devices").forEach(e -> stored.add(e.getAsString()));
        assertFalse(stored.isEmpty());
        assertEquals(stored, shown);
    }

    // ---- push token, language ----

    @Test
    public void pushTokenIsSentAfterLoginAndStored() throws Exception {
        // the phone's push service gave the app a token (no push library is in the tree: the host plays its part)
        RuntimeEnvironment.getApplication().getSharedPreferences("pony_bat_user_key", Context.MODE_PRIVATE).edit()
                .putString("push_token", "device-token-1").commit();
        // The token is stored before registration, so it is there when the app logs in and sends
        // it.
        int uid = registered("Hal");
        // Until pushToken is stored, get returns null and the check throws, which serverShows
        // treats as not yet.
        serverShows("token stored", () -> "device-token-1".equals(user(uid).get("pushToken").getAsString()));
        // tag 5: a Google push token
        assertEquals(5, user(uid).get("pushTag").getAsInt());
    }

    @Test
    public void languageChoiceAppliesAndHoldsAfterRestart() throws Exception {
        int uid = registered("Ida");
        // Choosing an item restarts main under the new locale.
        PonyMainActivity main = pickLanguage(R.id.multi_pt);
        assertEquals("pt", SPUserUtils.getInstance().getLanguage());
        assertEquals("pt", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        serverShows("language told", () -> "pt".equals(user(uid).get("language").getAsString()));
        // Portuguese text must appear on main, in the back toast and on the Me page.
        assertReads(main, "Pressione voltar de novo para sair", "Começar a combinar", "Privacidade e segurança");

        AppTestSupport.closeApp();
        AppTestSupport.launch();
        main = AppTestSupport.waitFor(PonyMainActivity.class);
        // After a restart the saved choice comes back as the pt-BR locale.
        assertEquals(new Locale("pt", "BR"), main.getResources().getConfiguration().getLocales().get(0));

        // Switching again, to Arabic, must change the same three texts.
        assertReads(pickLanguage(R.id.multi_ar), "اضغط رجوع مرة أخرى للخروج", "ابدأ المطابقة", "الخصوصية والأمان");
    }

    /** Me → settings → language → the given item → Done; returns the restarted main screen. */
    private static PonyMainActivity pickLanguage(int item) throws Exception {
        openSettings();
        AppTestSupport.click(R.id.change_language);
        AppTestSupport.waitFor(MulitLanguageActivity.class);
        AppTestSupport.click(item);
        AppTestSupport.click(R.id.tv_done);
        // The language screen's Done leads back to main, which is returned.
        return AppTestSupport.waitFor(PonyMainActivity.class);
    }

    /** The main screen shows matchStart and one back on it toasts backToast; the Me page shows meEntry. */
    private static void assertReads(PonyMainActivity main, String backToast, String matchStart, String meEntry) throws Exception {
        assertEquals(matchStart, ((TextView) main.findViewById(R.id.tv_match_start)).getText().toString());
        // One back press on main only shows the toast, so main is still on top for openMe below.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.idleFor(100);
        assertEquals(backToast, ShadowToast.getTextOfLatestToast());
        // The Me page opened from main must hold a view with the expected text.
        assertTrue(MeJobs.viewWithText(openMe().getWindow().getDecorView(), meEntry) != null);
    }
}
