/*
 * Runs end-to-end chat scenarios under Robolectric. setUp starts a StubServer, launches the app,
 * registers its user "Me" and a second client "Peer" on the server's message port, then repoints
 * process-wide caches. Each test has the peer send at least one text so a conversation exists,
 * then drives the screens by clicks. It checks what the peer receives over its socket and what the
 * GreenDao tables hold, waiting through AppTestSupport.idleUntil up to TIMEOUT_MS. tearDown closes
 * the peer, then the app, then the server. peerSends, openChatFromTab and adapter are
 * package-visible so ChatAlbumJobsTest reuses them.
 */
package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatTextBean;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.ChooseGiftActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.ReportGroupActivity;
import com.ixletro.video.adapter.SingleChatAdapter;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.netty.TempChatSenderManagement;
import com.ixletro.video.utils.DateTime;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.UUID;

import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.UsersMid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat jobs from the start: a registered user of the app and a second registered client (PeerClient) on the
 * stand-in server.
 */
@RunWith(NewProcessRunner.class)
public class ChatJobsTest {
    private StubServer server;
    private PeerClient peer;
    private PonyMainActivity main;
    /**
     * The app user's uid: the target of every peer text and the sender expected on the app's
     * replies.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        // Setting the system property chat.log to true sends Robolectric's log output to standard
        // output.
        if (Boolean.getBoolean("chat.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        server = AppTestSupport.startServer();
        AppTestSupport.launch();
        main = AppTestSupport.register("Me");
        // Read after register, so it is the uid this registration just produced.
        me = SPUserUtils.getInstance().getUid();
        peer = PeerClient.register(server.msgPort(), "Peer");
        // Runs after the app is up, so the DAO session it hands over belongs to this test's
        // Application.
        freshProcessCaches();
    }

    /**
     * The tests share one JVM, so process-wide singletons outlive each test's Application: caches they took from an
     * earlier Application are pointed at this one's, as a new process would have them.
     */
    private static void freshProcessCaches() throws Exception {
        // The DAO field is private, so reflection replaces it with the DAO from the current
        // GreenDao session; otherwise the singleton keeps the one it took from an earlier
        // Application.
        Field dao = TempChatSenderManagement.class.getDeclaredField("tempChatMessageBeanDao");
        dao.setAccessible(true);
        dao.set(TempChatSenderManagement.getInstance(), GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao());
        Field manager = NotifyUtils.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The cached notification manager is cleared, not replaced, so NotifyUtils no longer holds
        // the earlier Application's manager.
        manager.set(NotifyUtils.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Null when setUp failed before the peer registered.
        if (peer != null) {
            peer.close();
        }
        // The app closes before the server stops, so its connection ends while the server is still
        // up.
        AppTestSupport.closeApp();
        server.stop();
    }

    private String peerSends(String text) throws Exception {
        return peerSends(peer, me, text);
    }

    /** The second client sends a text to the app's user; returns its fingerprint once the server took it. */
    static String peerSends(PeerClient peer, int to, String text) throws Exception {
        // A fresh UUID gives each message a unique fingerprint, which textChatWithPeer matches
        // against the read receipt and the FP column.
        String fp = UUID.randomUUID().toString();
        peer.send(0xa8000001, Message.Msg_record.newBuilder().setFrom(peer.uid).setTo(to).setMsgType(1)
                .setMsgFp(fp).setMsg(text).setSendTime(System.currentTimeMillis()).build());
        // Blocks until the server's reply arrives, so the message is on the server before the
        // caller opens the chat or counts rows.
        peer.await(0xa8000002);
        return fp;
    }

    private RecyclerView chatList() {
        // The Chat tab's conversation list in the main screen.
        return main.findViewById(R.id.chat_list_rv);
    }

    /**
     * Child 3 of the tab bar is the Chat tab; offlineMessageArrivesWhenTheAppConnects finds the
     * badge inside that same child.
     */
    private void openChatTab() {
        ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(3).performClick();
    }

    private ChatActivity openChatFromTab() throws Exception {
        return openChatFromTab(main);
    }

    /** The Chat tab's first conversation, opened as a user taps it. */
    static ChatActivity openChatFromTab(PonyMainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(3).performClick();
        RecyclerView list = main.findViewById(R.id.chat_list_rv);
        // Both counts are needed because the adapter can hold the conversation before a child is
        // laid out, and getChildAt(0) below needs the laid-out row.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0,
                AppTestSupport.TIMEOUT_MS));
        // The click goes to the row's main view, the same view that
        // conversationListShowsAndDeletesConversations long-presses.
        list.getChildAt(0).findViewById(R.id.main).performClick();
        return AppTestSupport.waitFor(ChatActivity.class);
    }

    private static RecyclerView rows(ChatActivity chat) {
        return chat.findViewById(R.id.my_chat_list);
    }

    /**
     * The cast holds because the message list's adapter is a SingleChatAdapter; row counts and
     * data in every chat test come through here.
     */
    static SingleChatAdapter adapter(ChatActivity chat) {
        return (SingleChatAdapter) rows(chat).getAdapter();
    }

    /**
     * setText still notifies the field's text listeners, which is how typingIndicatorBothWays gets
     * the input state sent.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
    }

    private static View popupView() {
        // Only the most recently shown popup is looked at, so each caller opens its pop just
        // before calling this.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a pop is showing", pop != null && pop.isShowing());
        return pop.getContentView();
    }

    /** The Chat tab lists the conversations with last message and unread count; multi-select deletes. */
    @Test
    public void conversationListShowsAndDeletesConversations() throws Exception {
        peerSends("first");
        peerSends("second");
        openChatTab();
        // Two texts from one sender make a single row whose unread badge reads 2.
        assertTrue(AppTestSupport.idleUntil(() -> chatList().getChildCount() == 1
                && "2".contentEquals(((TextView) chatList().getChildAt(0).findViewById(R.id.tv_new_msg)).getText()),
                AppTestSupport.TIMEOUT_MS));
        View row = chatList().getChildAt(0);
        // The row shows the later of the two texts.
        assertEquals("second", ((TextView) row.findViewById(R.id.msg_textView)).getText().toString());
        assertEquals("Peer", ((TextView) row.findViewById(R.id.userNikeName)).getText().toString());

        // A long press puts the list into selection mode with this row checked; the short idle
        // lets the delete bar appear.
        row.findViewById(R.id.main).performLongClick();
        AppTestSupport.idleFor(100);
        View delete = main.findViewById(R.id.chat_delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, chatList().getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        // The checked row is the only conversation, so deleting it empties the list and shows the
        // empty text.
        delete.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> chatList().getAdapter().getItemCount() == 0, AppTestSupport.TIMEOUT_MS));
        assertEquals(View.VISIBLE, main.findViewById(R.id.chat_empty_tv).getVisibility());
        // The messages leave the database too, counted by the peer's uid in the Fid column.
        assertEquals(0, GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fid.eq(peer.uid)).count());
    }

    /** The peer's text shows, its read receipt goes back, the user's reply is numbered and delivered. */
    @Test
    public void textChatWithPeer() throws Exception {
        String fp = peerSends("hello from peer");
        ChatActivity chat = openChatFromTab();
        assertEquals(1, adapter(chat).getItemCount());
        assertEquals("hello from peer", ((ChatTextBean) adapter(chat).getData().get(0)).getContent());
        // The receipt maps a reader's uid to a fingerprint; the entry under the user's uid must be
        // the peer's message just read.
        Message.Info_read_msg_v2 receipt = Message.Info_read_msg_v2.parseFrom(peer.await(0xa8000008));
        assertEquals(fp, receipt.getUidFpLimitMapMap().get(me).getFp());
        // stored through TempChatMessageHelper with the content column encrypted
        assertEquals("hello from peer", stored("hello from peer").getContent());
        // The CONTENT column is read with raw SQL, bypassing the DAO, and must differ from the
        // plain text, while stored() sees the text decrypted.
        try (android.database.Cursor c = GreenDaoHelper.getSingleTon().getmDaoSession().getDatabase().rawQuery(
                "SELECT CONTENT FROM TEMP_CHAT_MESSAGE_BEAN WHERE FP = ?", new String[]{fp})) {
            assertTrue(c.moveToFirst());
            assertTrue(!"hello from peer".equals(c.getString(0)));
        }

        type(chat, "hi back");
        chat.findViewById(R.id.emotion_send).performClick();
        Message.Msg_record got = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals("hi back", got.getMsg());
        assertEquals(me, got.getFrom());
        // The reply's increasing id must be positive, showing the message was numbered.
        assertTrue(got.getMsgIncreasId() > 0);
        // Row 0 is the peer's text and row 1 the reply, once the reply row appears.
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2, AppTestSupport.TIMEOUT_MS));
        assertEquals("hi back", ((ChatTextBean) adapter(chat).getData().get(1)).getContent());
    }

    /** Empty or blank text sends nothing; pulling the list loads the page of older rows. */
    @Test
    public void emptyTextIsNotSentAndPullLoadsOlderRows() throws Exception {
        // 21 texts, one more than the chat's first page: the page shows m1 to m20, so m1 is on
        // top, and the pull loads m0 for 21 rows.
        for (int i = 0; i < 21; i++) {
            peerSends("m" + i);
        }
        ChatActivity chat = openChatFromTab();
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 20, AppTestSupport.TIMEOUT_MS));
        assertEquals("m1", ((ChatTextBean) adapter(chat).getData().get(0)).getContent());
        ((SmartRefreshLayout) chat.findViewById(R.id.RefreshView)).autoRefresh();
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 21, AppTestSupport.TIMEOUT_MS));
        assertEquals("m0", ((ChatTextBean) adapter(chat).getData().get(0)).getContent());

        // Blank input and then empty input are each sent; neither may add a row or reach the peer.
        type(chat, "   ");
        chat.findViewById(R.id.emotion_send).performClick();
        type(chat, "");
        chat.findViewById(R.id.emotion_send).performClick();
        AppTestSupport.idleFor(300);
        assertEquals(21, adapter(chat).getItemCount());
        // poll returns null when nothing arrived within its 500 wait, proving no message went out.
        assertEquals(null, peer.poll(0xa8000009, 500));
    }

    /** Sent while the user is offline, queued by the server, delivered when the app connects again. */
    @Test
    public void offlineMessageArrivesWhenTheAppConnects() throws Exception {
        // Closing the app first means the peer's text reaches the server while the user has no
        // connection.
        AppTestSupport.closeApp();
        peerSends("while you were away");
        AppTestSupport.launch();
        PonyMainActivity again = AppTestSupport.waitFor(PonyMainActivity.class);
        // The unread badge is child 1 inside the Chat tab, which is child 3 of the tab bar.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) again.findViewById(R.id.addTab)).getChildAt(3)).getChildAt(1);
        assertTrue(AppTestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()),
                AppTestSupport.TIMEOUT_MS));
        // unique() requires exactly one stored row from the peer, so the queued text was stored
        // once.
        assertEquals("while you were away", GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao()
                .queryBuilder().where(TempChatMessageBeanDao.Properties.Fid.eq(peer.uid)).unique().getContent());
    }

    /** The connected peer shows online; typing sends the input state; the peer's typing shows in the title. */
    @Test
    public void typingIndicatorBothWays() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        TextView status = chat.findViewById(R.id.tvStatus);
        // The peer connected in setUp, so the title settles on the online string.
        assertTrue(AppTestSupport.idleUntil(() -> chat.getString(R.string.card_host_online).contentEquals(status.getText()),
                AppTestSupport.TIMEOUT_MS));
        type(chat, "typ");
        // Three typed characters are enough for the app to send its input state, carrying the
        // user's uid.
        assertEquals(me, Message.Info_inputing.parseFrom(peer.await(0xa7778b55)).getUid());
        // The peer answers with its own input state, built with the user's uid, which the title
        // must show.
        peer.send(0xa7778b54, Message.Info_inputing.newBuilder().setUid(me).build());
        assertTrue(AppTestSupport.idleUntil(() -> "\u2026".contentEquals(status.getText()), AppTestSupport.TIMEOUT_MS));
    }

    /** The title shows the peer in a call, and once it has disconnected, its last-seen time. */
    @Test
    public void titleShowsPeerInCallThenLastSeen() throws Exception {
        // a user who has had the main screen's one auto-match, which would take the screen in the long test
        SPUserUtils.getInstance().setAutoMatchCount(1);
        peerSends("hi");
        // the peer takes another user's call, as the WebRTC call of CallJobsTest is taken
        PeerClient other = PeerClient.register(server.msgPort(), "Other");
        // The peer agrees to a room with Other and waits for the server's answer, so the server
        // already holds it as in a call when the chat opens.
        peer.send(0xa5678a08, MsgP2P.Accept_room_est.newBuilder().setToUid(other.uid).setAgreed(true).setRoomType(3).build());
        peer.await(0xa5678a09);
        ChatActivity chat = openChatFromTab();
        TextView status = chat.findViewById(R.id.tvStatus);
        assertTrue(AppTestSupport.idleUntil(() -> chat.getString(R.string.card_host_calling).contentEquals(status.getText()),
                AppTestSupport.TIMEOUT_MS));
        // Leaving the chat lets it be opened anew later, so the status is loaded again.
        chat.onBackPressed();
        AppTestSupport.waitFor(PonyMainActivity.class);
        // before and after bracket the moment the peer disconnects.
        long before = System.currentTimeMillis();
        peer.close();
        // Other queries the peer's online state until it reads 0, so the server has taken the
        // disconnect before after is recorded.
        do {
            other.send(0xa8000016, UsersMid.ReqUserOnlineState.newBuilder().setUid(peer.uid).build());
        } while (UsersMid.ResUserOnlineState.parseFrom(other.await(0xa8000017)).getState() != 0);
        long after = System.currentTimeMillis();
        other.close();
        TextView again = openChatFromTab().findViewById(R.id.tvStatus);
        // The last-seen time can come from any moment between the two bounds, so the getTimePoint
        // text of either bound is accepted.
        assertTrue(AppTestSupport.idleUntil(() -> DateTime.getInstens().getTimePoint(before).contentEquals(again.getText())
                || DateTime.getInstens().getTimePoint(after).contentEquals(again.getText()), AppTestSupport.TIMEOUT_MS));
    }

    /** An emoji from ChatEmotionFragment goes into the text and shows as its image in the sent row. */
    @Test
    public void emojiGoesIntoTheTextAndShowsAsImage() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        chat.findViewById(R.id.emotion_add).performClick();
        AppTestSupport.idleFor(200);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emotion_layout).getVisibility());
        GridView grid = MeJobs.viewOfType(chat.findViewById(R.id.viewpager), GridView.class);
        // The first emoji's name is both the text put into the field and the body the peer must
        // receive.
        String name = (String) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        EditText edit = chat.findViewById(R.id.edit_text);
        assertEquals(name, edit.getText().toString());
        // Exactly one ImageSpan over the text means the name is drawn as the emoji image in the
        // field.
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        chat.findViewById(R.id.emotion_send).performClick();
        assertEquals(name, Message.Msg_record.parseFrom(peer.await(0xa8000009)).getMsg());
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2, AppTestSupport.TIMEOUT_MS));
        // the emotion panel closes again, leaving the list its room
        chat.findViewById(R.id.emotion_add).performClick();
        // The result is not asserted here; the null check below reports a missing row.
        AppTestSupport.idleUntil(() -> MeJobs.viewWithText(rows(chat), name) != null, AppTestSupport.TIMEOUT_MS);
        TextView shown = (TextView) MeJobs.viewWithText(rows(chat), name);
        assertTrue("the sent row shows the emoji image", shown != null
                && ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length == 1);
    }

    /** The timed clean-up (AutoDestoryTimePop) removes messages older than the chosen time. */
    @Test
    public void timedCleanUpRemovesOlderMessages() throws Exception {
        peerSends("old one");
        peerSends("new one");
        assertTrue(AppTestSupport.idleUntil(() -> stored("new one") != null, AppTestSupport.TIMEOUT_MS));
        TempChatMessageBean old = stored("old one");
        ChatActivity chat = openChatFromTab();
        assertEquals(2, adapter(chat).getItemCount());
        // Back-dates the row by 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days, and writes it
        // back so the clean-up reads the old time.
        old.setActualTime(System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
        GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao().update(old);
        // A long press on the timer icon opens the clean-up pop, where the one_time option is
        // picked.
        chat.findViewById(R.id.iv_time).performLongClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.one_time).performClick();
        // Only the new row remains, so the back-dated row fell before the option's cut-off and the
        // fresh one did not.
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 1, AppTestSupport.TIMEOUT_MS));
        assertEquals("new one", ((ChatTextBean) adapter(chat).getData().get(0)).getContent());
    }

    /** Long-press pop: copy, multi-select delete, delete; a failed send shows ChatFailPop and resends. */
    @Test
    public void messageActionsAndResend() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        type(chat, "copy me");
        chat.findViewById(R.id.emotion_send).performClick();
        // Waiting for delivery keeps the own row from being in a sending state when its pop is
        // used.
        peer.await(0xa8000009);
        // The child count matters too, because viewWithText searches only laid-out views.
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2 && rows(chat).getChildCount() == 2,
                AppTestSupport.TIMEOUT_MS));
        View own = MeJobs.viewWithText(rows(chat), "copy me");
        own.performLongClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());

        own.performLongClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.multi_selection).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.multi_selection).getVisibility());
        // Row 1, the own message, is checked through its data instead of a tap, so deleting leaves
        // only the peer's "hi".
        adapter(chat).getData().get(1).setCheck(true);
        chat.findViewById(R.id.deletTv).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 1, AppTestSupport.TIMEOUT_MS));

        // no network: the send fails at once and the row offers ChatFailPop
        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // The active network is removed while the old info is kept in up to restore later.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(chat, "retry me");
        chat.findViewById(R.id.emotion_send).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2, AppTestSupport.TIMEOUT_MS));
        TempChatMessageBean failed = stored("retry me");
        assertEquals(2, failed.getState());
        shadowOf(cm).setActiveNetworkInfo(up);
        // The network is back before the resend, so retransmission can reach the peer.
        AppTestSupport.idleFor(100);
        // Row 1 is the failed text because row 0 is still the peer's "hi".
        View fail = rows(chat).getChildAt(1).findViewById(R.id.chat_item_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        fail.performClick();
        popupView().findViewById(R.id.retransmission).performClick();
        assertEquals("retry me", Message.Msg_record.parseFrom(peer.await(0xa8000009)).getMsg());

        // the peer's message: its pop's Delete takes the row from the chat and the database
        MeJobs.viewWithText(rows(chat), "hi").performLongClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.delete).performClick();
        // The list goes from two rows, "hi" and "retry me", to one, and the row is gone from the
        // table as well.
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 1, AppTestSupport.TIMEOUT_MS));
        assertEquals(null, stored("hi"));
    }

    /** The chat menu's report opens ReportGroupActivity for the peer; blacklist only toasts, as the code does. */
    @Test
    public void chatMenuReportOpensReportScreen() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        chat.findViewById(R.id.iv_right).performClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.rl_report).performClick();
        ReportGroupActivity report = AppTestSupport.waitFor(ReportGroupActivity.class);
        // The report screen must receive the peer's uid in the guid extra; 0 is only the fallback
        // if the extra is absent.
        assertEquals(peer.uid, report.getIntent().getIntExtra("guid", 0));
        report.finish();
        AppTestSupport.waitFor(ChatActivity.class);
        chat.findViewById(R.id.iv_right).performClick();
        AppTestSupport.idleFor(100);
        popupView().findViewById(R.id.rl_add_black).performClick();
        // Only the text of the latest toast is compared.
        assertEquals("\u52a0\u5165\u9ed1\u540d\u5355", ShadowToast.getTextOfLatestToast());
    }

    /** A gift from the server's list is sent as a gift message; the balance falls, the peer gets the gift row. */
    @Test
    public void giftInChat() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        chat.findViewById(R.id.gift_button).performClick();
        ChooseGiftActivity gifts = AppTestSupport.waitFor(ChooseGiftActivity.class);
        RecyclerView list = gifts.findViewById(R.id.gift_list_rv);
        // Five gifts come from the server's list; no item is clicked, so the send uses the
        // selection the screen opens with.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5,
                AppTestSupport.TIMEOUT_MS));
        gifts.findViewById(R.id.send_gift_btn).performClick();
        // The gift screen finishes right on send.
        assertTrue(gifts.isFinishing());
        // AppTestSupport hands the finished screen's result back to the chat
        boolean fell = AppTestSupport.idleUntil(() -> "90".equals(SPUserUtils.getInstance().getCoin()), AppTestSupport.TIMEOUT_MS);
        assertTrue("balance " + SPUserUtils.getInstance().getCoin(), fell);
        Message.Msg_record rec = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals(8, rec.getMedia().getMediaType());
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2, AppTestSupport.TIMEOUT_MS));
        assertEquals(38, adapter(chat).getData().get(1).getType());
    }

    /** A gift priced above the balance opens billing and sends nothing. */
    @Test
    public void giftAboveBalanceOpensBilling() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        chat.findViewById(R.id.gift_button).performClick();
        ChooseGiftActivity gifts = AppTestSupport.waitFor(ChooseGiftActivity.class);
        RecyclerView list = gifts.findViewById(R.id.gift_list_rv);
        // Laid-out children are counted because child 4, the fifth gift, is clicked as a view.
        assertTrue(AppTestSupport.idleUntil(() -> list.getChildCount() == 5, AppTestSupport.TIMEOUT_MS));
        list.getChildAt(4).performClick();
        gifts.findViewById(R.id.send_gift_btn).performClick();
        AppTestSupport.waitFor(GoogleBillingActivity.class);
        // Nothing reached the peer and the balance still reads 100.
        assertEquals(null, peer.poll(0xa8000009, 500));
        assertEquals("100", SPUserUtils.getInstance().getCoin());
    }

    /** A call the peer ended reaches the chat as its call record row. */
    @Test
    public void callRecordAppearsInChat() throws Exception {
        peerSends("hi");
        ChatActivity chat = openChatFromTab();
        // The peer reports quitting a room with the user, flagged not online; after the peer's
        // text this becomes row 1, whose status may be either 91 or 92.
        peer.send(0xa5678a0a, MsgP2P.Req_room_quit.newBuilder().setToUid(me).setRoomType(3).setOnline(false).build());
        assertTrue(AppTestSupport.idleUntil(() -> adapter(chat).getItemCount() == 2, AppTestSupport.TIMEOUT_MS));
        int status = adapter(chat).getData().get(1).getStatus();
        assertTrue("call row status " + status, status == 91 || status == 92);
    }

    /** A message arriving in the background raises the notification with the sound chosen in settings. */
    @Test
    public void backgroundMessageRaisesNotificationWithChosenSound() throws Exception {
        // message notifications with preview on (stored off until chosen) and a sound chosen in settings
        SPUserUtils.getInstance().putSetting_SingleMsgNotify(true);
        SPUserUtils.getInstance().putSetting_SingleMsgPreview(true);
        SPCommonUtils.getInstance().setNotifySound(NotifyUtils.SOUND_5_NAME);
        // With the app in the background, the incoming text has to show as a notification.
        AppTestSupport.pressHome();
        AppTestSupport.idleFor(100);
        peerSends("are you there");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // the chat notification goes under the sender's uid (the services' own ones stand beside it)
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(nm).getNotification(peer.uid) != null, AppTestSupport.TIMEOUT_MS));
        Notification n = shadowOf(nm).getNotification(peer.uid);
        assertEquals("Peer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("are you there", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel's sound Uri must end in the jingle resource id, tying the chosen setting to
        // R.raw.jingle.
        assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound().toString().endsWith("/" + R.raw.jingle));
        // The app returns to the foreground before tearDown closes it.
        AppTestSupport.bringToFront();
    }

    /** The stored row with this (decrypted) content, or null. */
    private static TempChatMessageBean stored(String content) {
        // Scans every row from loadAll and compares content as the DAO returns it, decrypted; the
        // first match wins, and content must not be null.
        for (TempChatMessageBean b : GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao().loadAll()) {
            if (content.equals(b.getContent())) {
                return b;
            }
        }
        // Null when no row matches, which messageActionsAndResend checks after a delete.
        return null;
    }
}
