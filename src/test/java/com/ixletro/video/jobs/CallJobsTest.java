package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static com.ixletro.video.jobs.MatchJobsTest.awaitCoins;
import static com.ixletro.video.jobs.MatchJobsTest.text;
import static com.ixletro.video.jobs.MatchJobsTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.AgoraAudioChatActivity;
import com.ixletro.video.activity.AgoraCallActivity;
import com.ixletro.video.activity.AgoraVideoChatActivity;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.MatchActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.call.SingleCallActivity;
import com.ixletro.video.adapter.SingleChatAdapter;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.service.RtcEngineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import batprotobuf.Gift;
import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.StrangerFinder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Agora video and voice calls on the Agora stand-in, the dial and incoming-call screen, the
 * call's floating window and live gifts, with a second client (PeerClient) or a host user as the other party.
 */
@RunWith(NewProcessRunner.class)
public class CallJobsTest {
    private static final String BIND_REAL = "robolectric.bindRealServices";
    private StubServer server;
    private final List<PeerClient> peers = new ArrayList<>();
    /** The last room heartbeat reply the app got. */
    private final AtomicReference<StrangerFinder.room_hear_beat_ack> beat = new AtomicReference<>();
    private final MsgService.ResDataListener beats = new MsgService.ResDataListener() {
        @Override
        public void ResWithData(String state, Object data, Object targetImpl) {
            if ("a7778c8e".equals(state)) {
                beat.set((StrangerFinder.room_hear_beat_ack) data);
            }
        }

        @Override
        public void ResNoData(String state, boolean flag, Object targetImpl) {
        }

        @Override
        public void Error(int state, String error, Object targetImpl) {
        }
    };

    /** The phone creates AgoraLocalService when RtcEngineManager binds it. */
    @BeforeClass
    public static void realServices() {
        System.setProperty(BIND_REAL, "true");
    }

    @AfterClass
    public static void noRealServices() {
        System.clearProperty(BIND_REAL);
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        server.matchWaitMillis = 300;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MatchJobsTest.CALL_PERMISSIONS);
        AppTestSupport.launch();
        MsgService.setDataListener(beats, "CallJobsTest");
    }

    @After
    public void tearDown() throws Exception {
        MsgService.closeListener("CallJobsTest");
        MatchJobsTest.endProcess();
        for (PeerClient p : peers) {
            p.close();
        }
        server.stop();
    }

    /** Registers the app's user, who has had the one auto-match the main screen starts. */
    private static PonyMainActivity register(String name) throws Exception {
        PonyMainActivity main = AppTestSupport.register(name);
        SPUserUtils.getInstance().setAutoMatchCount(1);
        return main;
    }

    private PeerClient peer(String name) throws Exception {
        PeerClient p = PeerClient.register(server.msgPort(), name);
        peers.add(p);
        return p;
    }

    /** The peer calls the app's user (video 0, voice 1); returns the room id once the app rings. */
    private String dialMe(PeerClient peer, int mediaType) throws Exception {
        peer.send(0xa7778c92, StrangerFinder.dial_agora.newBuilder().setUid(SPUserUtils.getInstance().getUid())
                .setAgoraType(mediaType).setRoomType(5).build());
        StrangerFinder.dial_agora_ack ack = StrangerFinder.dial_agora_ack.parseFrom(peer.await(0xa7778c93));
        assertFalse(ack.getPeerBusy());
        AppTestSupport.waitFor(AgoraCallActivity.class);
        return ack.getRoomId();
    }

    /** The app's user answers the peer's video call and the peer joins: the call screen with the peer's video. */
    private AgoraVideoChatActivity answeredCall(PeerClient peer) throws Exception {
        String roomId = dialMe(peer, 0);
        AppTestSupport.click(R.id.agora_answer);
        // the peer joins after the app's side is in the room, as the other phone would a moment later
        assertTrue(AppTestSupport.idleUntil(() -> RtcEngineManager.getRtcEngineManager().isCallVideoSelfIsJoin(),
                AppTestSupport.TIMEOUT_MS));
        AppTestSupport.idleFor(100);
        peer.send(0xa7778c88, StrangerFinder.join_room.newBuilder().setRoomId(roomId).build());
        AgoraVideoChatActivity call = AppTestSupport.waitFor(AgoraVideoChatActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.agora_re_call), AppTestSupport.TIMEOUT_MS));
        return call;
    }

    private static int imageRes(int id) {
        ImageView v = AppTestSupport.current().findViewById(id);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Answered on the callee's ring screen, the call runs: mute and camera switch, heartbeat, charging, hang-up. */
    @Test
    public void videoCallRunsWithTimerMuteCameraAndHeartbeatAndHangUpEndsItForThePeer() throws Exception {
        register("Callee");
        int me = SPUserUtils.getInstance().getUid();
        PeerClient caller = peer("Caller");
        AgoraVideoChatActivity call = answeredCall(caller);
        assertTrue(RtcEngineManager.getRtcEngineManager().isCallVideo());
        // AgoraLocalService counts the call time and sends the room heartbeat, which the server answers
        assertTrue(AppTestSupport.idleUntil(() -> !text(R.id.tv_video_call_time).isEmpty()
                && !"00:00:00".equals(text(R.id.tv_video_call_time)), AppTestSupport.TIMEOUT_MS));
        assertTrue(AppTestSupport.idleUntil(() -> beat.get() != null, AppTestSupport.TIMEOUT_MS));
        assertFalse(beat.get().getRoomDisposed());
        // both sides of a call between two users pay the match price for the first minute
        awaitCoins(server, me, 90);
        awaitCoins(server, caller.uid, 90);

        AppTestSupport.click(R.id.agora_action_voice);
        assertEquals(R.mipmap.agora_mute_off, imageRes(R.id.agora_action_voice));
        AppTestSupport.click(R.id.agora_iv_camera_switch);
        assertEquals(R.mipmap.agora_camera_click, SPCommonUtils.getInstance().getCameraState());

        // hang-up: the first tap starts the exit countdown, the second leaves the room
        AppTestSupport.click(R.id.agora_video_hang_up);
        AppTestSupport.click(R.id.agora_video_hang_up);
        AppTestSupport.waitFor(PonyMainActivity.class);
        assertTrue(call.isFinishing());
        assertFalse(RtcEngineManager.getRtcEngineManager().isCallVideo());
        assertNotNull(caller.await(0xa7778c91));
    }

    /** The callee's ring screen; reject tells the caller. */
    @Test
    public void incomingCallRingsAndRejectTellsTheCaller() throws Exception {
        register("Busy");
        int me = SPUserUtils.getInstance().getUid();
        PeerClient caller = peer("Ringer");
        String roomId = dialMe(caller, 0);
        assertEquals("Ringer", text(R.id.agora_tv_name));
        assertTrue(visible(R.id.agora_answer));
        assertTrue(visible(R.id.agora_hung_up_right));
        assertFalse(visible(R.id.agora_hung_up_center));
        AppTestSupport.click(R.id.agora_hung_up_right);
        AppTestSupport.waitFor(PonyMainActivity.class);
        assertCallerGotReject(caller, me, roomId);
    }

    /** The caller gets the callee's reject (agora_rejected_by_peer) for its room. */
    private static void assertCallerGotReject(PeerClient caller, int me, String roomId) throws Exception {
        StrangerFinder.agora_rejected_by_peer rejected = StrangerFinder.agora_rejected_by_peer.parseFrom(caller.await(0xa7778c99));
        assertEquals(me, rejected.getUid());
        assertEquals(roomId, rejected.getRoomId());
    }

    /** Back on the callee's ring screen rejects the call like hang-up, so the caller stops ringing. */
    @Test
    public void backOnTheRingScreenTellsTheCaller() throws Exception {
        register("Away");
        int me = SPUserUtils.getInstance().getUid();
        PeerClient caller = peer("Knocker");
        String roomId = dialMe(caller, 0);
        MeJobs.back();
        AppTestSupport.waitFor(PonyMainActivity.class);
        assertCallerGotReject(caller, me, roomId);
    }

    /**
     * Caller side: a voice call to a host from its profile rings on the caller's screen with the
     * host's age and country (not the earlier caller's), then the host (in the room at once) connects it to
     * AgoraAudioChatActivity, whose hang-up ends it.
     */
    @Test
    public void voiceCallToAHostRingsThenRunsOnTheAudioScreenUntilHangUp() throws Exception {
        PonyMainActivity main = register("Talker");
        int me = SPUserUtils.getInstance().getUid();
        // an earlier call from another user (born 1990, US), refused
        dialMe(peer("Earlier"), 0);
        AppTestSupport.click(R.id.agora_hung_up_right);
        AppTestSupport.waitFor(PonyMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(0).performClick();
        RecyclerView[] hot = new RecyclerView[1];
        assertTrue(AppTestSupport.idleUntil(() -> {
            hot[0] = main.findViewById(R.id.recyclerview);
            return hot[0] != null && hot[0].getAdapter() != null && hot[0].findViewHolderForAdapterPosition(1) != null;
        }, AppTestSupport.TIMEOUT_MS));
        // hot cards: Alina, Bianca... (no gifts yet): Bianca, 40 coins a minute
        hot[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.waitFor(com.ixletro.video.activity.ModelDetailActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> text(R.id.model_name).startsWith("Bianca"), AppTestSupport.TIMEOUT_MS));
        AppTestSupport.click(R.id.call_model_iv);
        AgoraCallActivity ring = AppTestSupport.waitFor(AgoraCallActivity.class);
        assertEquals(1, ring.getIntent().getIntExtra("mediaType", -1));
        // Bianca: born 1998-01-01, Brazil
        assertEquals(com.ixletro.joylibrary.utils.TimeUtils.getAge(883612800L), text(R.id.tv_agora_age));
        assertEquals("Brazil", text(R.id.tv_match_user_address));
        assertTrue(visible(R.id.agora_hung_up_center));
        assertFalse(visible(R.id.agora_answer));
        AgoraAudioChatActivity audio = AppTestSupport.waitFor(AgoraAudioChatActivity.class);
        assertEquals(20002, audio.getIntent().getIntExtra("uid", 0));
        assertTrue(AppTestSupport.idleUntil(() -> !text(R.id.agora_audio_time).isEmpty()
                && !"00:00:00".equals(text(R.id.agora_audio_time)), AppTestSupport.TIMEOUT_MS));
        awaitCoins(server, me, 60);
        AppTestSupport.click(R.id.agora_audio_hung_up);
        AppTestSupport.waitFor(com.ixletro.video.activity.ModelDetailActivity.class);
        assertFalse(RtcEngineManager.getRtcEngineManager().isCallVideo());
    }

    /** Minimising the call shows AgoraLocalService's window; tapping it returns to the call. */
    @Test
    public void minimisedCallShowsTheFloatingWindowAndATapReturnsToTheCall() throws Exception {
        register("Floater");
        AgoraVideoChatActivity call = answeredCall(peer("Other"));
        ShadowSettings.setCanDrawOverlays(true);
        AppTestSupport.click(R.id.agora_change_small);
        AppTestSupport.waitFor(PonyMainActivity.class);
        assertTrue(call.isFinishing());
        assertTrue(RtcEngineManager.getRtcEngineManager().isWindowIsShow());
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = windows.get(windows.size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);

        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AgoraVideoChatActivity back = AppTestSupport.waitFor(AgoraVideoChatActivity.class);
        assertTrue(back.getIntent().getBooleanExtra("isRestorer", false));
        assertTrue(AppTestSupport.idleUntil(() -> !RtcEngineManager.getRtcEngineManager().isWindowIsShow(), 5_000));
    }

    /**
     * The gift panel lists the server's gifts; sending one debits the sender and credits the peer, whose
     * gift to the app shows as an animation on the app's screen; a gift above the balance opens billing.
     */
    @Test
    public void liveGiftsComeFromTheServerAndMoveCoinsAndShowOnTheReceiversScreen() throws Exception {
        register("Giver");
        int me = SPUserUtils.getInstance().getUid();
        PeerClient peer = peer("Taker");
        AgoraVideoChatActivity call = answeredCall(peer);
        AppTestSupport.click(R.id.open_gift_iv);
        RecyclerView gifts = call.findViewById(R.id.send_gift_list_rv);
        assertTrue(AppTestSupport.idleUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 5,
                AppTestSupport.TIMEOUT_MS));
        // the first gift (Rose, 10) is chosen: 100 - 10 for the call's first minute - 10
        AppTestSupport.click(R.id.send_gift_btn);
        assertNotNull(peer.await(0xa7778c76));
        awaitCoins(server, me, 80);
        awaitCoins(server, peer.uid, 100);
        ViewGroup shown = call.findViewById(R.id.ll_gift_group);
        assertTrue(AppTestSupport.idleUntil(() -> shown.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));

        // the peer's gift shows on the app's screen under the peer's name
        peer.send(0xa7778c77, Gift.send_live_gift.newBuilder().setTo(me).setGiftId(2).setFp("p1").build());
        assertTrue(AppTestSupport.idleUntil(() -> shown.getChildCount() == 2, AppTestSupport.TIMEOUT_MS));
        assertEquals("Taker", ((android.widget.TextView) shown.getChildAt(1).findViewById(R.id.send_name_tv)).getText().toString());

        // the Crown (520) is above the balance: billing opens and nothing is sent
        gifts.scrollToPosition(4);
        assertTrue(AppTestSupport.idleUntil(() -> gifts.findViewHolderForAdapterPosition(4) != null, 5_000));
        gifts.findViewHolderForAdapterPosition(4).itemView.performClick();
        AppTestSupport.click(R.id.send_gift_btn);
        AppTestSupport.waitFor(GoogleBillingActivity.class);
        awaitCoins(server, me, 100);
    }

    /** The next P2P service push of this action type the peer got (room accept 4, destroy 5, SDP 6, ICE 7, v2a 25). */
    private static Message.Action awaitAction(PeerClient peer, int type) throws Exception {
        long end = System.currentTimeMillis() + AppTestSupport.TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            com.google.protobuf.ByteString d = peer.poll(0xaaaa0000, 100);
            if (d != null && Message.Msg_service.parseFrom(d).getAction().getActionType() == type) {
                return Message.Msg_service.parseFrom(d).getAction();
            }
            AppTestSupport.idleFor(10);
        }
        throw new AssertionError("peer got no P2P action " + type);
    }

    /**
     * WebRTC call from a match: a second client waiting for a match is paired with the app's user in a
     * WebRTC room, the app's side moderating; the peer's accept opens SingleCallActivity with SingleCallService's
     * foreground notification, the SDP offer and ICE candidate go to the peer through the server and the peer's
     * answer connects the call, the peer's switch to voice turns the app's call to voice, and hang-up reaches the peer, after which the app matches again.
     */
    @Test
    public void webRtcMatchCallIsSignalledThroughTheServerTurnsToVoiceAndHangUpReachesThePeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        register("Rtc");
        // only the two clients are paired: no host is offered while they wait
        server.matchWaitMillis = 60_000;
        int me = SPUserUtils.getInstance().getUid();
        PeerClient peer = peer("Webber");
        peer.send(0xa7778c82, StrangerFinder.begin_match.newBuilder().setMatchId("peer-match").build());
        assertFalse(StrangerFinder.begin_match_ack.parseFrom(peer.await(0xa7778c83)).getInsBalance());
        MatchJobsTest.matchUntilPeer();
        assertEquals("Webber,", text(R.id.tv_host_name));
        StrangerFinder.matched_peer card = StrangerFinder.matched_peer.parseFrom(peer.await(0xa7778c86));
        assertEquals(1, card.getRoomType());
        assertEquals(me, card.getUid());
        assertFalse(card.getWebrtcModerator());

        AppTestSupport.click(R.id.confirm_ll);
        // the other user accepts a moment later, once the app's side has its call service
        assertTrue(AppTestSupport.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(
                com.ixletro.video.utils.singlecall.SingleCallUtils.getInstance(), "mCallService") != null, AppTestSupport.TIMEOUT_MS));
        peer.send(0xa5678a08, MsgP2P.Accept_room_est.newBuilder().setToUid(me).setAgreed(true).setRoomType(3)
                .setMatchRoomId(card.getRoomId()).build());
        AppTestSupport.waitFor(SingleCallActivity.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(nm).getNotification(10102) != null, AppTestSupport.TIMEOUT_MS));
        MsgP2P.Change_sdp_to offer = MsgP2P.Change_sdp_to.parseFrom(awaitAction(peer, 6).getActionInfo());
        assertEquals(me, offer.getToUid());
        MsgP2P.Change_ice_to candidate = MsgP2P.Change_ice_to.parseFrom(awaitAction(peer, 7).getActionInfo());

        // the peer's answer (the offer's media lines) and candidate (of the same form) connect the call
        peer.send(0xa5678a0c, offer.toBuilder().setToUid(me).setActive(false).build());
        peer.send(0xa5678a0e, candidate.toBuilder().setToUid(me).build());
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.switch_camera), AppTestSupport.TIMEOUT_MS));
        assertTrue(visible(R.id.small_video_view));
        assertFalse(visible(R.id.nameTv));
        // the other user turns the call to voice (the match screen offers no such button): the server relays it, and
        // the app's call follows: its camera is off and the screen shows the peer's card instead of the videos
        peer.send(0xa5678a1a, MsgP2P.req_v2a.newBuilder().setUid(me).build());
        assertNotNull(peer.await(0xa5678a1b));
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.nameTv), AppTestSupport.TIMEOUT_MS));
        assertTrue(visible(R.id.iconImg));
        assertFalse(visible(R.id.switch_camera));
        assertFalse(visible(R.id.small_video_view));
        assertFalse(com.ixletro.webrtc.manager.WebRtcManager.GetMediaPeer().isEnableVideo());

        // hang-up: the first tap starts the exit countdown, the second (a moment later) ends the call
        AppTestSupport.click(R.id.match_video_hang_up);
        AppTestSupport.idleFor(300);
        AppTestSupport.click(R.id.match_video_hang_up);
        awaitAction(peer, 5);
        // after a match call the app goes on matching
        assertTrue(AppTestSupport.waitFor(MatchActivity.class).getIntent().getBooleanExtra("isNeedMatchDelay", false));
    }

    private static void addCamera() {
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /** The connected WebRTC call's time runs; hang-up (two taps) reaches the peer. */
    private static void talkAndHangUp(PeerClient peer) throws Exception {
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.Time_Tv) && text(R.id.Time_Tv).matches("\\d\\d:\\d\\d")
                && !"00:00".equals(text(R.id.Time_Tv)), AppTestSupport.TIMEOUT_MS));
        AppTestSupport.click(R.id.video_hang_up);
        AppTestSupport.idleFor(300);
        AppTestSupport.click(R.id.video_hang_up);
        awaitAction(peer, 5);
    }

    /** The app's user, registered as name, opens the chat in which the peer said "hi". */
    private static ChatActivity chatWith(String name, PeerClient peer) throws Exception {
        PonyMainActivity main = register(name);
        ChatJobsTest.peerSends(peer, SPUserUtils.getInstance().getUid(), "hi");
        return ChatJobsTest.openChatFromTab(main);
    }

    /** Taps voice (2) or video (3) in the chat's menu. */
    private static void callFromMenu(ChatActivity chat, int type) {
        chat.findViewById(R.id.llInfo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(type == 2 ? R.id.voice_Rl : R.id.video_Rl).performClick();
    }

    /** Calls the chat's peer from its menu (voice 2, video 3); the peer gets the room request. */
    private static void dialFromChat(ChatActivity chat, PeerClient peer, int type) throws Exception {
        callFromMenu(chat, type);
        assertEquals(type, MsgP2P.Req_room_est.parseFrom(awaitAction(peer, 23).getActionInfo()).getRoomType());
    }

    /** The text the chat's row shows. */
    private static String rowText(RecyclerView rows, int row) {
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chat_item_content_text))
                .getText().toString();
    }

    /**
     * WebRTC call from a chat: a voice and a video call placed from the chat's menu ring the peer on the caller's call
     * screen; the peer's accept starts the offer and ICE to the peer, whose answer connects the call; the call time
     * runs, hang-up reaches the peer, and the chat (open all along) shows the outgoing call's record.
     */
    @Test
    public void voiceAndVideoCallsFromAChatConnectOnThePeersAcceptAndShowTheirRecordInTheChat() throws Exception {
        addCamera();
        PeerClient peer = peer("Friend");
        ChatActivity chat = chatWith("Dialer", peer);
        int me = SPUserUtils.getInstance().getUid();
        RecyclerView rows = chat.findViewById(R.id.my_chat_list);
        for (int type : new int[]{2, 3}) {
            dialFromChat(chat, peer, type);
            assertTrue(AppTestSupport.waitFor(SingleCallActivity.class).getIntent().getBooleanExtra("IsInitor", false));
            peer.send(0xa5678a08, MsgP2P.Accept_room_est.newBuilder().setToUid(me).setAgreed(true).setRoomType(type).build());
            MsgP2P.Change_sdp_to offer = MsgP2P.Change_sdp_to.parseFrom(awaitAction(peer, 6).getActionInfo());
            assertTrue(offer.getActive());
            MsgP2P.Change_ice_to candidate = MsgP2P.Change_ice_to.parseFrom(awaitAction(peer, 7).getActionInfo());
            peer.send(0xa5678a0c, offer.toBuilder().setToUid(me).setActive(false).build());
            peer.send(0xa5678a0e, candidate.toBuilder().setToUid(me).build());
            talkAndHangUp(peer);
            assertSame(chat, AppTestSupport.waitFor(ChatActivity.class));
            // rows: "hi", the voice call's record, the video call's record (a sent row: "Call length 00:01")
            int row = type - 1;
            assertTrue(AppTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == row + 1
                    && rows.findViewHolderForAdapterPosition(row) != null, AppTestSupport.TIMEOUT_MS));
            ChatBaseBean record = ((SingleChatAdapter) rows.getAdapter()).getData().get(row);
            assertEquals(type == 2 ? 92 : 91, record.getStatus());
            assertEquals(8, record.getType());
            assertEquals(chat.getString(R.string.duration, record.getCall_time()), rowText(rows, row));
        }
    }

    /** The waiting side's call screen closes with "ended by Friend"; the chat's last row (of count) reads its record. */
    private static void closedWithOneRecord(ChatActivity chat, int count, int record) throws Exception {
        assertSame(chat, AppTestSupport.waitFor(ChatActivity.class));
        assertEquals(chat.getString(R.string.cancelled_by, "Friend"), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = chat.findViewById(R.id.my_chat_list);
        assertTrue(AppTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == count
                && rows.findViewHolderForAdapterPosition(count - 1) != null, AppTestSupport.TIMEOUT_MS));
        AppTestSupport.idleFor(500);
        assertEquals(count, rows.getAdapter().getItemCount());
        assertEquals(chat.getString(record), rowText(rows, count - 1));
    }

    /**
     * WebRTC call ended before it connects: the peer's reject closes the app's ringing call with one "Call declined"
     * record; the peer's hang-up while the app rings closes it with one "Missed video call" record.
     */
    @Test
    public void friendCallsEndedBeforeTheyConnectCloseTheWaitingSideWithOneRecord() throws Exception {
        addCamera();
        PeerClient peer = peer("Friend");
        ChatActivity chat = chatWith("Waiter", peer);
        int me = SPUserUtils.getInstance().getUid();
        dialFromChat(chat, peer, 3);
        AppTestSupport.waitFor(SingleCallActivity.class);
        peer.send(0xa5678a08, MsgP2P.Accept_room_est.newBuilder().setToUid(me).setAgreed(false).setRoomType(3).build());
        closedWithOneRecord(chat, 2, R.string.call_reject);

        ShadowToast.reset();
        peer.send(0xa5678a06, MsgP2P.Req_room_est.newBuilder().setToUid(me).setRoomType(3).build());
        AppTestSupport.waitFor(SingleCallActivity.class);
        peer.send(0xa5678a0a, MsgP2P.Req_room_quit.newBuilder().setToUid(me).setRoomType(3).build());
        closedWithOneRecord(chat, 3, R.string.miss_video);
    }

    /**
     * WebRTC call to a friend in another call: the server's "in a call" reply to the room request tells the app's user
     * that the friend is in a call; no call screen opens and the chat gets no record.
     */
    @Test
    public void dialingAFriendInAnotherCallShowsThatTheFriendIsInACall() throws Exception {
        PeerClient peer = peer("Friend");
        PeerClient other = peer("Other");
        other.send(0xa5678a06, MsgP2P.Req_room_est.newBuilder().setToUid(peer.uid).setRoomType(2).build());
        awaitAction(peer, 23);
        peer.send(0xa5678a08, MsgP2P.Accept_room_est.newBuilder().setToUid(other.uid).setAgreed(true).setRoomType(2).build());
        awaitAction(other, 4);
        ChatActivity chat = chatWith("Caller", peer);
        callFromMenu(chat, 2);
        String busy = chat.getString(R.string.in_the_call);
        assertTrue(AppTestSupport.idleUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast()), AppTestSupport.TIMEOUT_MS));
        AppTestSupport.idleFor(500);
        assertSame(chat, AppTestSupport.current());
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.my_chat_list)).getAdapter().getItemCount());
    }

    /** A video offer with its candidate, as the other phone sends it. */
    private static final String PEER_OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=sendrecv\r\n"
            + "a=candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host\r\n";

    /**
     * Incoming call: a peer without avatar (as every quick-start user) calls by video; the call screen rings with
     * the peer's name, answering reaches the peer, the peer's offer is answered with SDP and ICE, the call time runs
     * and hang-up reaches the peer.
     */
    @Test
    public void incomingCallFromAPeerWithoutAvatarIsAnsweredAndHungUp() throws Exception {
        addCamera();
        PeerClient peer = peer("Plain");
        chatWith("Answerer", peer);
        int me = SPUserUtils.getInstance().getUid();
        peer.send(0xa5678a06, MsgP2P.Req_room_est.newBuilder().setToUid(me).setRoomType(3).build());
        assertEquals(1, MsgP2P.Res_room_est.parseFrom(peer.await(0xa5678a07)).getState());
        AppTestSupport.waitFor(SingleCallActivity.class);
        assertEquals("Plain", text(R.id.nameTv));
        AppTestSupport.click(R.id.video_connect);
        MsgP2P.Accept_room_est accept = MsgP2P.Accept_room_est.parseFrom(awaitAction(peer, 4).getActionInfo());
        assertTrue(accept.getAgreed());
        assertEquals(3, accept.getRoomType());
        peer.send(0xa5678a0c, MsgP2P.Change_sdp_to.newBuilder().setToUid(me).setActive(true).setEndSeq(1)
                .setSdp(com.google.protobuf.ByteString.copyFromUtf8(PEER_OFFER)).build());
        assertFalse(MsgP2P.Change_sdp_to.parseFrom(awaitAction(peer, 6).getActionInfo()).getActive());
        awaitAction(peer, 7);
        // the peer's room destroy does not end a connected call
        assertTrue(AppTestSupport.idleUntil(() -> visible(R.id.Time_Tv) && !"00:00".equals(text(R.id.Time_Tv)),
                AppTestSupport.TIMEOUT_MS));
        peer.send(0xa5678a0a, MsgP2P.Req_room_quit.newBuilder().setToUid(me).setRoomType(3).build());
        AppTestSupport.idleFor(3000);
        assertTrue(AppTestSupport.current() instanceof SingleCallActivity);
        talkAndHangUp(peer);
    }
}
