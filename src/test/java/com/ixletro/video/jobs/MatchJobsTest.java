package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.AgoraVideoChatActivity;
import com.ixletro.video.activity.MatchActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.video.MatchVideoActivity;
import com.ixletro.video.billing.ui.GoogleBillingDialogActivity;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.ixletro.video.view.RoundProgressBar;
import com.ixletro.video.view.dialog.PonyVideoPriceTipsDialog;

import cn.jzvd.Jzvd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Random video match from the Match tab (host, cancel, no balance, time-out), the main screen's
 * auto-match, and the recorded host video ("vest room"), against the stand-in server.
 */
@RunWith(NewProcessRunner.class)
public class MatchJobsTest {
    /** What the user allowed before, and the normal permission the phone grants at install. */
    static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE};
    static final int[] LIVE_HOSTS = {20001, 20002, 20003, 20005};

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        server.matchWaitMillis = 300;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        AppTestSupport.launch();
    }

    @After
    public void tearDown() throws Exception {
        endProcess();
        server.stop();
    }

    /** Closes the app as its process ends: the main screen's auto-match timer and the call state die with it. */
    static void endProcess() throws Exception {
        if (UiChangeControlUtils.Companion.getAutoMatchListener() != null) {
            UiChangeControlUtils.Companion.getAutoMatchListener().autoMatch(false);
        }
        AppTestSupport.closeApp();
        RtcEngineManager.getRtcEngineManager().closeVideoChat();
        RtcEngineManager.getRtcEngineManager().setContext(null);
    }

    /** The server's stored state (what it wrote to its data folder). */
    static JsonObject serverState(StubServer server) throws Exception {
        File f = new File(server.dataDir(), "state.json");
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static int coins(StubServer server, int uid) throws Exception {
        return serverState(server).getAsJsonObject("users").getAsJsonObject(String.valueOf(uid)).get("coins").getAsInt();
    }

    /** Runs the app until the server has stored this balance for uid. */
    static void awaitCoins(StubServer server, int uid, int expected) throws Exception {
        boolean[] seen = new boolean[1];
        AppTestSupport.idleUntil(() -> {
            try {
                seen[0] = coins(server, uid) == expected;
            } catch (Exception e) {
                seen[0] = false;
            }
            return seen[0];
        }, 5_000);
        assertEquals(expected, coins(server, uid));
    }

    static boolean visible(int id) {
        View v = AppTestSupport.current().findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE && v.isShown();
    }

    static String text(int id) {
        return ((TextView) AppTestSupport.current().findViewById(id)).getText().toString();
    }

    /** Match tab → start: MatchActivity until the peer's card (the accept page) shows. */
    static MatchActivity matchUntilPeer() throws Exception {
        AppTestSupport.click(R.id.tv_match_start);
        MatchActivity match = AppTestSupport.waitFor(MatchActivity.class);
        assertTrue("no peer matched", AppTestSupport.idleUntil(() -> visible(R.id.wait_connect_rl), AppTestSupport.TIMEOUT_MS));
        return match;
    }

    @Test
    public void matchWithAnOnlineHostOpensTheAgoraCall() throws Exception {
        PonyMainActivity main = AppTestSupport.register("Matcher");
        assertTrue(main.findViewById(R.id.tv_match_start).isShown());
        matchUntilPeer();
        // a fresh user is paired with the first online host (hosts.json: Alina, 60 coins a minute)
        assertEquals("Alina,", text(R.id.tv_host_name));
        AppTestSupport.click(R.id.confirm_ll);
        AgoraVideoChatActivity call = AppTestSupport.waitFor(AgoraVideoChatActivity.class);
        assertEquals(20001, call.getIntent().getIntExtra("uid", 0));
        assertTrue(call.getIntent().getStringExtra("room_id").startsWith("room"));
    }

    @Test
    public void cancelTakesTheUserOutOfTheQueueAndNobodyIsPaired() throws Exception {
        AppTestSupport.register("Canceller");
        server.matchWaitMillis = 60_000;
        AppTestSupport.click(R.id.tv_match_start);
        MatchActivity match = AppTestSupport.waitFor(MatchActivity.class);
        // the screen sends its begin 1 to 5 s after it opened; the 60 s match clock starts with it
        assertTrue(AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(match, "timer") != null, 7_000));
        AppTestSupport.idleFor(500);
        AppTestSupport.click(R.id.iv_exit);
        AppTestSupport.waitFor(PonyMainActivity.class);
        server.matchWaitMillis = 0;
        AppTestSupport.idleFor(2_000);
        // out of the queue: the server paired nobody, though a host was free
        assertEquals(0, serverState(server).getAsJsonArray("matches").size());
        assertTrue(AppTestSupport.current() instanceof PonyMainActivity);
    }

    /**
     * MatchActivity's own 60 s clock (a java.util.Timer the test cannot speed up) is let run from 57 s: the
     * time-out tip shows, the match screen closes, and the server pairs the user with nobody afterwards.
     */
    @Test
    public void whenNobodyMatchesTheSixtySecondTimeOutEndsTheMatch() throws Exception {
        AppTestSupport.register("Alone");
        server.matchWaitMillis = Long.MAX_VALUE;
        server.matchRequestMillis = 3_000;                 // the app's 60 s, less the 57 s skipped
        AppTestSupport.click(R.id.tv_match_start);
        MatchActivity match = AppTestSupport.waitFor(MatchActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(match, "timer") != null, 7_000));
        AppTestSupport.idleFor(200);
        ReflectionHelpers.setField(match, "time", 57);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.current() instanceof PonyMainActivity, 10_000));
        assertEquals(match.getString(R.string.match_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(match.isFinishing());
        // a host is free now: no match screen opens again
        server.matchWaitMillis = 0;
        AppTestSupport.idleFor(2_000);
        assertEquals(0, serverState(server).getAsJsonArray("matches").size());
        assertTrue(AppTestSupport.current() instanceof PonyMainActivity);
    }

    /**
     * Charging during a call and the match's no-balance branch: in a call with a host at 50 coins a minute (the others
     * offline) each minute (shortened) is charged, the server's "1 minute left" starts the low-balance countdown,
     * the call ends when the coins run out, and the next match opens billing instead.
     */
    @Test
    public void callIsChargedEachMinuteUntilTheCoinsRunOutThenMatchingOpensBilling() throws Exception {
        AppTestSupport.register("Spender");
        int uid = SPUserUtils.getInstance().getUid();
        for (int host : new int[]{20001, 20002, 20003}) {
            server.setHostOnline(host, false);
        }
        matchUntilPeer();
        assertEquals("Elif,", text(R.id.tv_host_name));
        assertEquals("Turkey", text(R.id.country_name));                      // her TR from code.json
        server.minuteMillis = 4_000;
        AppTestSupport.click(R.id.confirm_ll);
        AppTestSupport.waitFor(AgoraVideoChatActivity.class);
        // the first minute is charged at the start (100 - 50): one minute left, the countdown ring shows
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.time_pb), 3_000));
        awaitCoins(server, uid, 50);
        // the second minute takes the rest, at the third the call ends
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.current() instanceof PonyMainActivity, AppTestSupport.TIMEOUT_MS));
        awaitCoins(server, uid, 0);

        AppTestSupport.click(R.id.tv_match_start);
        AppTestSupport.waitFor(GoogleBillingDialogActivity.class);
        // only the call's match is in the history: the server paired nobody for the match without coins
        assertEquals(1, serverState(server).getAsJsonArray("matches").size());
    }

    /** A new user left on the main screen gets one match started by the screen's 20 s timer. */
    @Test
    public void theMainScreenStartsOneMatchByItself() throws Exception {
        AppTestSupport.register("Idle");
        assertEquals(0, SPUserUtils.getInstance().getAutoMatchCount());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.current() instanceof MatchActivity, 30_000));
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.wait_connect_rl), AppTestSupport.TIMEOUT_MS));
        assertEquals("Alina,", text(R.id.tv_host_name));
        assertEquals("auto", SPUserUtils.getInstance().getMatchType());
        assertEquals(1, SPUserUtils.getInstance().getAutoMatchCount());
    }

    /**
     * With every host offline, the match is an offline host's recorded video (the first with one: Alina).
     * MatchVideoActivity plays its link on the real player: the test plays the display (its surface becomes
     * available) and the media decoder (it knows the server's file as a 60 s video whose first frame renders at 1 ms).
     * The price tip's start countdown ticks each second and shows the top-up tips at 10; a tap on them hands their
     * seconds left to the screen's countdown ring, which runs out; hang-up starts the exit countdown, a second tap
     * leaves, and the time played goes back to the server.
     */
    @Test
    public void anOfflineHostsRecordedVideoPlaysWithItsCountdownsAndItsPlayTimeIsReported() throws Exception {
        AppTestSupport.register("Viewer");
        int uid = SPUserUtils.getInstance().getUid();
        for (int host : LIVE_HOSTS) {
            server.setHostOnline(host, false);
        }
        String url = server.httpBase() + "static/video-20001.mp4";
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        matchUntilPeer();
        assertEquals("Alina,", text(R.id.tv_host_name));
        AppTestSupport.click(R.id.confirm_ll);
        MatchVideoActivity video = AppTestSupport.waitFor(MatchVideoActivity.class);
        assertEquals(url, video.getIntent().getStringExtra("videoUrl"));
        String roomId = video.getIntent().getStringExtra("room_id");
        assertTrue(visible(R.id.loading_rl));

        Jzvd.CURRENT_JZVD.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertTrue(AppTestSupport.idleUntil(() -> !visible(R.id.loading_rl) && visible(R.id.tvVideoTips), 5_000));
        assertEquals("Video calls cost 60.0 diamonds per minute", text(R.id.tvVideoTips));
        assertTrue(AppTestSupport.idleUntil(() -> video.getStartTime() == 19, 3_000));
        // nine ticks on, as the time-out test skips ahead: the next tick reaches 10 and shows the tips
        video.setStartTime(11);
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PonyVideoPriceTipsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3_000));
        Dialog tips = ShadowDialog.getLatestDialog();
        RoundProgressBar tipsRing = tips.findViewById(R.id.timePb);
        assertTrue(AppTestSupport.idleUntil(() -> tipsRing.getProgress() > 0, 3_000));
        int left = tipsRing.getProgress();
        tips.findViewById(R.id.rlDialog).performClick();
        assertFalse(tips.isShowing());
        RoundProgressBar ring = video.findViewById(R.id.time_pb);
        assertEquals(left, ring.getMax());
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.time_pb) && ring.getProgress() < left, 3_000));
        // both skipped to their last ticks: the ring and the price tip go
        video.setStartTime(1);
        video.setPgTime(1);
        assertTrue(AppTestSupport.idleUntil(() -> !visible(R.id.time_pb) && !visible(R.id.tvVideoTips), 5_000));

        AppTestSupport.click(R.id.agora_video_hang_up);
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.tv_exit_num), 5_000));
        assertEquals(4, ((RoundProgressBar) video.findViewById(R.id.tv_exit_num)).getProgress());
        AppTestSupport.click(R.id.agora_video_hang_up);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.current() instanceof PonyMainActivity, 5_000));
        assertTrue(AppTestSupport.idleUntil(() -> {
            try {
                return serverState(server).getAsJsonArray("dummyViews").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5_000));
        JsonObject view = serverState(server).getAsJsonArray("dummyViews").get(0).getAsJsonObject();
        assertEquals(uid, view.get("uid").getAsInt());
        assertEquals(20001, view.get("host").getAsInt());
        assertEquals(roomId, view.get("roomId").getAsString());
        // the play time the screen showed last (mm:ss), in whole seconds
        String[] shown = ((TextView) video.findViewById(R.id.tv_video_call_time)).getText().toString().split(":");
        int seconds = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        assertTrue("played " + seconds + " s", seconds >= 3);
        assertEquals(seconds, view.get("seconds").getAsInt());
    }
}
