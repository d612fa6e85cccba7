package com.ixletro.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;

import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** One chat media job, in a JVM of its own (see ChatMediaJobs). */
public class ChatVoiceJobsTest extends ChatMediaJobs {
    /**
     * Holding the voice button records through AudioRecoderUtils (MediaRecorder, AAC); letting go stops it.
     * The temp chat has no voice message (no voice send in TempChatSenderManagement, no voice row in
     * TempChatDataToInterfaceData), so the recording stays a local file: nothing reaches the peer, no row is added.
     */
    @Test
    public void voiceIsRecordedButNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatJobsTest.peerSends(peer, me, "hi");
        ChatActivity chat = ChatJobsTest.openChatFromTab(main);
        chat.findViewById(R.id.voice_iv).performClick();
        View hold = chat.findViewById(R.id.voice_text);
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.edit_text).getVisibility());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_rl).getVisibility());
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "audioRecoderUtils"), "mMediaRecorder");
        ShadowMediaRecorder rec = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, rec.getAudioEncoder());
        assertTrue(rec.getOutputPath(), rec.getOutputPath().endsWith(".aac"));
        AppTestSupport.idleFor(200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.voice_rl).getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());

        AppTestSupport.idleFor(300);
        assertEquals(null, peer.poll(0xa8000009, 500));
        assertEquals(1, ChatJobsTest.adapter(chat).getItemCount());
    }
}
