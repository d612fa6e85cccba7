/*
 * Drives RtcEngineManager through one outgoing call without a server. The test dials, feeds the
 * manager's own listener method the replies it needs, and checks the calling screen it launches
 * and the flags it keeps. It then joins a channel on the engine, idling the main looper before
 * checking the join callback. Finally it checks that closeVideoChat clears the call flags and
 * leaves the engine able to join another channel.
 */
package com.ixletro.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import batprotobuf.StrangerFinder;

import com.ixletro.agora.IRtcEngineEventCallBackHandler;
import com.ixletro.video.AppUnderTest;
import com.ixletro.video.activity.AgoraCallActivity;
import com.ixletro.video.applicatioin.Iapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The state of a one-to-one Agora call as RtcEngineManager keeps it: start (dial), join, leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcEngineManagerTest {

    @Test
    public void startJoinAndLeaveACall() throws Exception {
        AppUnderTest.install();
        // The manager comes from the installed application, so it is the instance the app itself
        // uses.
        RtcEngineManager manager = Iapplication.getInstance().getRtcEngineManager();
        List<String> events = new ArrayList<>();
        // Only the join callback records anything, so the list shows each join the engine reports.
        manager.setIRtcEngineEventCallBackHandler(new IRtcEngineEventCallBackHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                events.add("joined " + channel + " as " + uid);
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            }

            @Override
            public void onUserOffline(int uid, int reason) {
            }
        });

        // start: dial a host; its dial reply opens the calling screen for the room it names
        manager.startCallVideo(42, "Host", "1", 3, 0, "", true);
        assertEquals(42, manager.getRemoteId());
        assertEquals("Host", manager.getPeerName());
        // ResWithData is called directly under the manager's tag. The room room-7 and token t in
        // this reply are what the later checks expect.
        manager.ResWithData("a7778c93", StrangerFinder.dial_agora_ack.newBuilder()
                .setRoomId("room-7").setToken("t").build(), "RtcEngineManager");
        // Takes the next intent that Robolectric recorded for startActivity.
        Intent calling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(calling);
        assertEquals(AgoraCallActivity.class.getName(), calling.getComponent().getClassName());
        assertTrue(calling.getBooleanExtra("isOr", false));
        assertEquals("room-7", calling.getStringExtra("roomId"));
        // uid carries the remote id 42 that was given to startCallVideo.
        assertEquals(42, calling.getIntExtra("uid", -1));
        assertEquals("room-7", manager.getRoomId());

        // both sides joined the room on the message server
        manager.ResWithData("a7778c89", new Object(), "RtcEngineManager");
        manager.ResWithData("a7778c98", new Object(), "RtcEngineManager");
        assertTrue(manager.isCallVideoSelfIsJoin());
        assertTrue(manager.isCallVideoRemoteIsJoin());

        // join: the engine joins the channel and the call screen hears of it
        assertNotNull(manager.getRtcEngine());
        manager.userJoinChannel("t", "room-7", 5);
        // Idled so that any callback posted to the main thread has been delivered before events is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[joined room-7 as 5]", events.toString());
        manager.setCallVideo(true);
        assertTrue(manager.isCallVideo());

        // leave: the call state is cleared and the engine can join again
        manager.closeVideoChat();
        assertFalse(manager.isCallVideo());
        assertFalse(manager.isCallVideoSelfIsJoin());
        assertFalse(manager.isCallVideoRemoteIsJoin());
        // Joining room-8 after closeVideoChat shows the engine can join again; the second entry
        // appears after the first in the list.
        manager.userJoinChannel("t", "room-8", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[joined room-7 as 5, joined room-8 as 5]", events.toString());
        // Closes the second channel so the test leaves no call open.
        manager.closeVideoChat();
    }
}
