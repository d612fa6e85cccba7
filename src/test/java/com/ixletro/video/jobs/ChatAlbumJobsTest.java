/*
 * Runs one album-sharing scenario end to end. It puts a generated JPEG and a random-bytes MP4 into
 * the media store, opens the chat with the peer, and picks both files in the picture selector. It
 * then reads the two records the peer receives and checks each content hash against the file's
 * bytes and against the copy the server stored. The fields peer, me and main and the helpers
 * sha256 and stored are inherited from ChatMediaJobs.
 */
package com.ixletro.video.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import batprotobuf.Message;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One chat media job, in a JVM of its own (see ChatMediaJobs). */
public class ChatAlbumJobsTest extends ChatMediaJobs {
    /** A picture and a video picked in the chat's album panel go up to the file server and reach the peer. */
    @Test
    public void pictureAndVideoFromTheAlbumReachThePeer() throws Exception {
        MeJobs.MediaStoreStandIn media = MeJobs.mediaStore();
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        File photo = MeJobs.picture(dcim, "beach.jpg", 640, 480, Color.BLUE);
        media.add(photo, "image/jpeg", 640, 480);
        // 300 kB: three pieces of the app's 128 kB
        File video = new File(dcim, "clip.mp4");
        byte[] clip = new byte[300_000];
        // The fixed seed makes the clip the same bytes on every run, so its hash is repeatable.
        new Random(7).nextBytes(clip);
        Files.write(video.toPath(), clip);
        media.add(video, "video/mp4", 320, 240);
        // The peer's text creates the conversation, and openChatFromTab needs that row before it
        // can open the chat.
        ChatJobsTest.peerSends(peer, me, "hi");
        ChatActivity chat = ChatJobsTest.openChatFromTab(main);

        chat.findViewById(R.id.emotion_add).performClick();
        // The photo entry exists only once the function panel opened by emotion_add is built, so
        // it is polled for before the click.
        assertTrue(AppTestSupport.idleUntil(() -> chat.findViewById(R.id.chat_function_photo) != null, AppTestSupport.TIMEOUT_MS));
        chat.findViewById(R.id.chat_function_photo).performClick();
        PictureSelectorActivity picker = AppTestSupport.waitFor(PictureSelectorActivity.class);
        GridView grid = MeJobs.viewOfType(picker.getWindow().getDecorView(), GridView.class);
        // Both seeded files must be listed before positions 0 and 1 are clicked as a selection.
        assertTrue(AppTestSupport.idleUntil(() -> grid.getCount() == 2, AppTestSupport.TIMEOUT_MS));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The confirm button is found by its label as it reads after two picks.
        MeJobs.tapText(picker.getString(android.R.string.ok) + " (2/9)");
        AppTestSupport.waitFor(ChatActivity.class);
        // Three rows: the peer's "hi" plus one row for the picture and one for the video.
        assertTrue(AppTestSupport.idleUntil(() -> ChatJobsTest.adapter(chat).getItemCount() == 3, AppTestSupport.TIMEOUT_MS));

        // The picture's record is expected first and the video's second, both awaited under the
        // same command code.
        Message.Msg_record image = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals(1, image.getMedia().getMediaType());
        String imageHash = JsonParser.parseString(image.getMedia().getMediaContent().toStringUtf8()).getAsJsonObject()
                .get("imageUrlHash").getAsString();
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // The hash only has to begin with the SHA-256 of the file, so anything after that prefix
        // passes; the hash itself is the failure message.
        assertTrue(imageHash, imageHash.startsWith(sha256(bytes)));
        assertArrayEquals(bytes, stored(imageHash));

        Message.Msg_record movie = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals(3, movie.getMedia().getMediaType());
        String videoHash = JsonParser.parseString(movie.getMedia().getMediaContent().toStringUtf8()).getAsJsonObject()
                .get("videoUrlHash").getAsString();
        assertTrue(videoHash, videoHash.startsWith(sha256(clip)));
        assertArrayEquals(clip, stored(videoHash));
    }
}
