/*
 * Runs the app's discovery screens end to end against a local StubServer, asserting on the views,
 * intent extras and toasts the app shows. Each test registers a user through start, then drives
 * the main screen's tabs, lists and detail screens by clicks. Other users are PeerClient
 * connections on the server's message port, kept in peers so teardown can close them. The opened
 * list collects each activity AppTestSupport reports through its onScreen hook, so a screen that
 * has already handed on can still be found. The row helpers scroll a RecyclerView to a position
 * and wait until that holder is bound before reading or clicking it.
 */
package com.ixletro.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Gift;
import batprotobuf.User;

import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.AgoraCallActivity;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.ContactInfoActivity;
import com.ixletro.video.activity.HeadPreviewActivity;
import com.ixletro.video.activity.MatchActivity;
import com.ixletro.video.activity.MatchHistoryFragment;
import com.ixletro.video.activity.ModelDetailActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.ReportGroupActivity;
import com.ixletro.video.activity.camera.VideoInfoShowActivity;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.fragment.ChatFragment;
import com.ixletro.video.fragment.MatchFragment;
import com.ixletro.video.tempchat.ui.fragment.PonyLiveMainFragment;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher as a registered user: the main screen's tabs and coin badge, the hot
 * host cards, the online users, a host's profile, a host's cover video, another user's profile, the match history.
 * The hosts are the stand-in server's (stubs/server/hosts.json): 20001 Alina and 20003 Chloe have a cover video,
 * 20004 Dara is offline; the other party is a PeerClient.
 */
@RunWith(NewProcessRunner.class)
public class DiscoveryJobsTest {
    /**
     * Shared limit for every idleUntil poll that waits on the server or the UI.
     */
    private static final long WAIT = AppTestSupport.TIMEOUT_MS;
    /**
     * A new server is started for each test, so hosts, balances and history begin from the same
     * files every time.
     */
    private StubServer server;
    /**
     * Every PeerClient made through peer() is added here so stopAll closes it, including ones a
     * test already closed itself.
     */
    private final List<PeerClient> peers = new ArrayList<>();
    /**
     * Filled by the onScreen hook set in startServer; only opened(Class) reads it.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server must be running before start() launches the app, which connects to it on
        // launch.
        server = AppTestSupport.startServer();
        AppTestSupport.onScreen = opened::add;
    }

    @After
    public void stopAll() throws Exception {
        // Leaving a match turns the main screen's auto-match timer on again; it would outlive the screen.
        if (UiChangeControlUtils.Companion.getAutoMatchListener() != null) {
            UiChangeControlUtils.Companion.getAutoMatchListener().autoMatch(false);
        }
        AppTestSupport.closeApp();
        // The hook goes back to a no-op so activities reported after this test never land in this
        // instance's list.
        AppTestSupport.onScreen = a -> { };
        for (PeerClient p : peers) {
            p.close();
        }
        // Stopped last, after the app and the peers have let go of their connections.
        server.stop();
    }

    // ---- main screen tabs and coin badge ----

    @Test
    public void mainScreenShowsFourTabsMatchFirstAndTheServersBalance() throws Exception {
        PonyMainActivity main = start("Mia");
        ViewGroup tabs = main.findViewById(R.id.addTab);
        // The tab bar holds exactly four tab views, indexed 0 to 3 in the order of the fragments
        // array below.
        assertEquals(4, tabs.getChildCount());
        assertEquals(MatchFragment.class, shownTab(main).getClass());
        TextView coin = main.findViewById(R.id.pony_coin_text);
        // A newly registered user's balance arrives from the server and is shown with two
        // decimals, so the text is polled rather than read once.
        assertTrue(AppTestSupport.idleUntil(() -> "100.00".equals(coin.getText().toString()), WAIT));

        // Opening the hot list clicks tab 0, which leaves the live fragment shown.
        hotList(main);
        assertEquals(PonyLiveMainFragment.class, shownTab(main).getClass());
        Class<?>[] fragments = {PonyLiveMainFragment.class, MatchFragment.class, MatchHistoryFragment.class, ChatFragment.class};
        // Tab 0 is already checked, so the loop visits 2 and 3, then returns to 1, ending on the
        // match tab before the coin area is tapped.
        for (int i : new int[]{2, 3, 1}) {
            tabs.getChildAt(i).performClick();
            // Gives the fragment transaction time to run before the shown tab is checked.
            AppTestSupport.idleFor(50);
            assertEquals(fragments[i], shownTab(main).getClass());
        }

        // Another user's gift raises the balance on the server; coming back to the main screen shows it.
        peer("Gifter").send(0xa7778c79, Gift.send_gift.newBuilder().setTo(myUid()).setGiftId(3).setFp("g1").build());
        // Opening billing and finishing it is what takes the user away from and back to the main
        // screen; the gift of id 3 makes 100.00 read as 150.00 after the return.
        AppTestSupport.click(R.id.ll_coin);
        Activity billing = AppTestSupport.waitFor(GoogleBillingActivity.class);
        billing.finish();
        AppTestSupport.waitFor(PonyMainActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> "150.00".equals(coin.getText().toString()), WAIT));
        // The coin screen asked for the balance too; its reply lands before the app closes.
        AppTestSupport.idleFor(300);
    }

    // ---- hot host cards ----

    @Test
    public void hotCardsListTheServersHostsByGiftsAndATapOpensTheHostsProfile() throws Exception {
        PonyMainActivity main = start("Noa");
        // Hot ranks hosts by the gifts they received: a gift puts Elif first.
        peer("Fan").send(0xa7778c79, Gift.send_gift.newBuilder().setTo(20005).setGiftId(1).setFp("g1").build());
        RecyclerView hot = hotList(main);
        // Host 20005 is listed first only because of the gift sent above; the other four keep the
        // server's order.
        assertEquals(Arrays.asList("Elif", "Alina", "Bianca", "Chloe", "Dara"), rows(hot, R.id.tv_card));

        tapRow(hot, R.id.tv_card, "Bianca");
        ModelDetailActivity detail = AppTestSupport.waitFor(ModelDetailActivity.class);
        // Tapping a card without a cover video opens the profile, with the host's uid passed as
        // "modelUid".
        assertEquals(20002, detail.getIntent().getIntExtra("modelUid", 0));
    }

    // ---- online users ----

    @Test
    public void onlineUsersAreTheOnlineHostsAndConnectedUsers() throws Exception {
        PonyMainActivity main = start("Ola");
        PeerClient peer = peer("Pia");
        RecyclerView online = onlineList(main);
        // Five rows: the four online hosts (20004 is offline and left out) plus the peer
        // registered just before.
        assertTrue(AppTestSupport.idleUntil(() -> online.getAdapter().getItemCount() == 5, WAIT));
        assertEquals(Arrays.asList("Alina", "Bianca", "Chloe", "Elif", "Pia"), rows(online, R.id.tv_card));

        // A user who leaves is gone after a pull to refresh.
        peer.close();
        // Lets the closed connection reach the server before the refresh asks for the list again.
        AppTestSupport.idleFor(300);
        SmartRefreshLayout refresh = main.findViewById(R.id.online_smart_refresh);
        // Starts the refresh in code, taking the same path as a user's pull gesture.
        refresh.autoRefresh();
        assertTrue(AppTestSupport.idleUntil(() -> online.getAdapter().getItemCount() == 4, WAIT));
        assertFalse(rows(online, R.id.tv_card).contains("Pia"));
    }

    // ---- host profile ----

    @Test
    public void hostProfileShowsDetailGiftsAndFansAndOffersChatReportAndCalls() throws Exception {
        PonyMainActivity main = start("Ria");
        PeerClient fan = peer("Sam");
        // Two sends of the same gift id from one fan: the profile should then show a single gift
        // row with a count of 2 and a single fan row.
        for (String fp : new String[]{"g1", "g2"}) {
            fan.send(0xa7778c79, Gift.send_gift.newBuilder().setTo(20002).setGiftId(1).setFp(fp).build());
        }
        tapRow(hotList(main), R.id.tv_card, "Bianca");
        ModelDetailActivity detail = AppTestSupport.waitFor(ModelDetailActivity.class);
        TextView name = detail.findViewById(R.id.model_name);
        // Matched with startsWith because the name view can carry more text after the name.
        assertTrue(AppTestSupport.idleUntil(() -> name.getText().toString().startsWith("Bianca"), WAIT));
        RecyclerView gifts = detail.findViewById(R.id.gift_list);
        RecyclerView fans = detail.findViewById(R.id.angle_list);
        // Child counts are the rows laid out, so both lists have loaded and been drawn.
        assertTrue(AppTestSupport.idleUntil(() -> gifts.getChildCount() == 1 && fans.getChildCount() == 1, WAIT));
        assertEquals(detail.getString(R.string.model_num_show, "2"), ((TextView) gifts.getChildAt(0).findViewById(R.id.gift_num)).getText().toString());
        assertEquals(detail.getString(R.string.card_host_online), ((TextView) detail.findViewById(R.id.tv_line_status)).getText().toString());

        AppTestSupport.click(R.id.report_model_iv);
        assertEquals(20002, AppTestSupport.waitFor(ReportGroupActivity.class).getIntent().getIntExtra("guid", 0));
        // Each action opens a screen on top of the profile; going back before the next click keeps
        // AppTestSupport.click aimed at the profile's views.
        back(ModelDetailActivity.class);
        AppTestSupport.click(R.id.add_friend);
        assertEquals(20002, AppTestSupport.waitFor(ChatActivity.class).getIntent().getIntExtra("QueryId", 0));
        back(ModelDetailActivity.class);
        AppTestSupport.click(R.id.call_model_iv);
        // Looked up in opened rather than waited for as the current screen, since the call screen
        // may already have handed on.
        AgoraCallActivity call = opened(AgoraCallActivity.class);
        assertEquals(20002, call.getIntent().getIntExtra("uid", 0));
        // A call started from the profile carries mediaType 1; one started from a cover video
        // carries 0.
        assertEquals(1, call.getIntent().getIntExtra("mediaType", -1));
    }

    // ---- host cover video ----

    @Test
    public void coverVideoPlaysTheServersUrlAndItsCallButtonStartsACall() throws Exception {
        PonyMainActivity main = start("Uma");
        // A host with a cover video opens the video screen from its card instead of the profile.
        tapRow(hotList(main), R.id.tv_card, "Alina");
        VideoInfoShowActivity video = AppTestSupport.waitFor(VideoInfoShowActivity.class);
        VideoView player = video.findViewById(R.id.beauty_video_view);
        // The player is given the server's HTTP base plus the host's static file, checked through
        // Robolectric's VideoView shadow.
        assertEquals(server.httpBase() + "static/video-20001.mp4", shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());

        AppTestSupport.click(R.id.call_video);
        AgoraCallActivity call = opened(AgoraCallActivity.class);
        assertEquals(20001, call.getIntent().getIntExtra("uid", 0));
        assertEquals(0, call.getIntent().getIntExtra("mediaType", -1));
        // Only the cover-video path sets "isOr" to true in this document's tests.
        assertTrue(call.getIntent().getBooleanExtra("isOr", false));
    }

    @Test
    public void callingAnOfflineHostFromItsCoverVideoIsRefusedAsBusy() throws Exception {
        PonyMainActivity main = start("Vic");
        // Host 20004 is offline but still has a card on the hot page, and its card also opens the
        // video screen.
        tapRow(hotList(main), R.id.tv_card, "Dara");
        AppTestSupport.waitFor(VideoInfoShowActivity.class);
        AppTestSupport.click(R.id.call_video);
        String busy = main.getString(R.string.in_the_call);
        assertTrue(AppTestSupport.idleUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // Refusal keeps the video screen on top; no call screen opens.
        assertTrue(AppTestSupport.current() instanceof VideoInfoShowActivity);
    }

    // ---- another user's profile ----

    @Test
    public void otherUsersProfileFromTheChatShowsCoreInfoAvatarReportAndCall() throws Exception {
        PonyMainActivity main = start("Wes");
        PeerClient peer = peer("Xena");
        // Key 2 with a path value sets the peer's avatar, which the profile later loads and the
        // preview receives as a full URL.
        peer.send(0xa7778b16, User.Update_user_info.newBuilder().setKey(2).setVal("/static/xena.png").build());
        // Waits for the server's reply so the avatar is stored before the app asks for her
        // profile.
        peer.await(0xa7778b17);
        // Online page -> her card -> her profile -> chat -> the chat's avatar opens ContactInfoActivity.
        RecyclerView online = onlineList(main);
        assertTrue(AppTestSupport.idleUntil(() -> online.getAdapter().getItemCount() == 5, WAIT));
        tapRow(online, R.id.tv_card, "Xena");
        AppTestSupport.waitFor(ModelDetailActivity.class);
        AppTestSupport.click(R.id.add_friend);
        AppTestSupport.waitFor(ChatActivity.class);
        AppTestSupport.click(R.id.iv_head);
        ContactInfoActivity info = AppTestSupport.waitFor(ContactInfoActivity.class);
        TextView name = info.findViewById(R.id.model_name);
        assertTrue(AppTestSupport.idleUntil(() -> "Xena".equals(name.getText().toString()), WAIT));
        // Only checked to be non-empty, since its content is not fixed by the test data.
        assertFalse(((TextView) info.findViewById(R.id.regain_text)).getText().toString().isEmpty());
        ImageView picture = info.findViewById(R.id.model_show_iv);                 // her avatar is loaded into it
        assertTrue(AppTestSupport.idleUntil(() -> picture.getDrawable() != null, WAIT));

        AppTestSupport.click(R.id.model_show_iv);
        HeadPreviewActivity preview = AppTestSupport.waitFor(HeadPreviewActivity.class);
        // The stored "/static/xena.png" comes back as the server's base plus "static/xena.png",
        // without a doubled slash.
        assertEquals(server.httpBase() + "static/xena.png", preview.getIntent().getStringExtra("avatar"));
        back(ContactInfoActivity.class);
        AppTestSupport.click(R.id.report_model_iv);
        assertEquals(peer.uid, AppTestSupport.waitFor(ReportGroupActivity.class).getIntent().getIntExtra("guid", 0));
        back(ContactInfoActivity.class);
        AppTestSupport.click(R.id.call_video);
        assertEquals(peer.uid, opened(AgoraCallActivity.class).getIntent().getIntExtra("uid", 0));
        // The call also reaches the other party: the peer receives a message after the call screen
        // opens.
        assertNotNull(peer.await(0xa7778c94));
    }

    // ---- match history ----

    @Test
    public void matchHistoryListsTheServersHistoryAndClearingEmptiesIt() throws Exception {
        // A short server wait lets a host be paired soon after matching starts.
        server.matchWaitMillis = 100;
        PonyMainActivity main = start("Yan");
        // Granted after start and before the match button, so the match screen opens without
        // asking for these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.click(R.id.tv_match_start);
        MatchActivity match = AppTestSupport.waitFor(MatchActivity.class);
        TextView host = match.findViewById(R.id.tv_host_name);
        // The host's name filling in shows that the server has paired the user.
        assertTrue(AppTestSupport.idleUntil(() -> host.getText().length() > 0, WAIT));
        AppTestSupport.click(R.id.leave_match);
        AppTestSupport.waitFor(PonyMainActivity.class);

        ViewGroup tabs = main.findViewById(R.id.addTab);
        tabs.getChildAt(2).performClick();
        RecyclerView history = main.findViewById(R.id.match_history_rv_list);
        // Leaving the match adds exactly one entry to the server's history, which the history tab
        // lists.
        assertTrue(AppTestSupport.idleUntil(() -> history.getAdapter().getItemCount() == 1, WAIT));
        String matched = rows(history, R.id.name_textView).get(0);
        // The name view holds the name with extra text after it, so only its start is compared.
        assertTrue(matched, matched.startsWith("Alina"));

        // Nothing in the app calls clearMatchHistory (notes/jobs.md C9); the request and its reply are the app's own.
        TcpRequestHelper.getInstance().clearMatchHistory();
        // The reply from the server empties the list that is already on screen.
        assertTrue(AppTestSupport.idleUntil(() -> history.getAdapter().getItemCount() == 0, WAIT));
        // Switching away and back makes the history tab load again; after 500 ms it is still
        // empty, so the server's copy was cleared as well.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        AppTestSupport.idleFor(500);
        assertEquals(0, history.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private PonyMainActivity start(String nick) throws Exception {
        AppTestSupport.launch();
        // Registers a new user and returns once the main screen is shown.
        PonyMainActivity main = AppTestSupport.register(nick);
        // The main screen's one auto-match 20 s on (MatchJobsTest) stays out of these jobs, as the app's own
        // match and call screens switch it off.
        main.autoMatch(false);
        return main;
    }

    private PeerClient peer(String nick) throws Exception {
        // Registers another user on the server's message port, so the app can see them as online.
        PeerClient p = PeerClient.register(server.msgPort(), nick);
        peers.add(p);
        return p;
    }

    private static int myUid() {
        // The uid the app stored for the registered user, used as the gift's target.
        return SPUserUtils.getInstance().getUid();
    }

    /** The screen of this class the app opened (a call screen may already have handed on to the call). */
    private <T extends Activity> T opened(Class<T> cls) throws InterruptedException {
        // Polls, because the activity may be reported a little after the click; the message names
        // the missing class.
        assertTrue("no " + cls.getSimpleName() + " opened", AppTestSupport.idleUntil(
                () -> opened.stream().anyMatch(cls::isInstance), WAIT));
        // The first matching activity in launch order is returned when the class opened more than
        // once.
        return cls.cast(opened.stream().filter(cls::isInstance).findFirst().get());
    }

    /** Presses back on the top screen and waits for the screen below. */
    private static void back(Class<? extends Activity> below) throws InterruptedException {
        // Acts on whatever screen is on top, so it must be the screen opened by the last click.
        AppTestSupport.current().onBackPressed();
        AppTestSupport.waitFor(below);
    }

    /** The one main-screen tab fragment that is not hidden. */
    private static Fragment shownTab(PonyMainActivity main) {
        Fragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Tab fragments are the ones placed in the main tab frame; the others in the manager
            // are skipped.
            if (f.getId() == R.id.main_tab_frame && !f.isHidden()) {
                // Fails if a second unhidden tab fragment is found, so the returned fragment is
                // the only one shown.
                assertTrue("two tabs shown: " + found + " and " + f, found == null);
                found = f;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** Live tab, hot page: its card list once the server's page arrived. */
    private static RecyclerView hotList(PonyMainActivity main) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(0).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            RecyclerView rv = main.findViewById(R.id.recyclerview);
            // The list is looked up on each poll, since the live fragment may create it after the
            // click; it counts as ready only once the server's page has filled its adapter.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        }, WAIT));
        return main.findViewById(R.id.recyclerview);
    }

    /** Live tab, online page: its list. The hot page, shown first, has loaded (its fragment never stops listening). */
    private static RecyclerView onlineList(PonyMainActivity main) throws InterruptedException {
        // The hot page loads first, so waiting for it keeps its reply from arriving while the
        // online page is read.
        hotList(main);
        main.findViewById(R.id.online_ll).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            RecyclerView rv = main.findViewById(R.id.online_rv_list);
            // Only waits for the list to be shown; callers then wait for the item count they
            // expect.
            return rv != null && rv.getAdapter() != null && rv.isShown();
        }, WAIT));
        return main.findViewById(R.id.online_rv_list);
    }

    /** The text of view id in each row, scrolling down the list row by row as a user would. */
    private static List<String> rows(RecyclerView rv, int id) throws InterruptedException {
        List<String> out = new ArrayList<>();
        // The item count is read on each pass, so rows the adapter adds during the scroll are read
        // too.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, int position) throws InterruptedException {
        // Only bound rows have view holders, so the list is scrolled to the row before looking for
        // it.
        rv.scrollToPosition(position);
        // A one-element array, because the lambda below cannot assign to a local variable.
        View[] found = new View[1];
        assertTrue(AppTestSupport.idleUntil(() -> {
            // Null until layout has bound the scrolled-to position, which is why it is polled.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
            found[0] = h == null ? null : h.itemView;
            return found[0] != null;
        }, WAIT));
        return found[0];
    }

    private static void tapRow(RecyclerView rv, int id, String text) throws InterruptedException {
        List<String> texts = rows(rv, id);
        // The first row with that text is used if two rows share it.
        int i = texts.indexOf(text);
        assertTrue(text + " not in " + texts, i >= 0);
        // The row is scrolled to again, since reading all rows has left the list at its end.
        row(rv, i).performClick();
    }
}
