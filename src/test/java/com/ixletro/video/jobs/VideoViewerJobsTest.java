/*
 * Drives a received video end to end inside one chat job. A peer uploads random bytes, then sends
 * a media message whose JSON describes the clip. The test opens the viewer from the chat row and
 * checks that the viewer's download matches the upload byte for byte. It then checks that the Jzvd
 * player, once started, plays that downloaded file through Robolectric's ShadowMediaPlayer. The
 * peer, the local uid and the upload and viewer helpers are inherited from ChatMediaJobs.
 */
package com.ixletro.video.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.ixletro.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.MediaViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import batprotobuf.Message;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** One chat media job, in a JVM of its own (see ChatMediaJobs). */
public class VideoViewerJobsTest extends ChatMediaJobs {
    /**
     * The peer's video shows in its row by its thumbnail; tapping it opens the viewer's player, which
     * downloads the video from the file server, and the start button plays the downloaded file.
     */
    @Test
    public void receivedVideoPlaysInTheViewer() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] clip = new byte[50_000];
        // A fixed seed of 9 gives the same 50,000 bytes on every run, so a failure can be
        // repeated.
        new Random(9).nextBytes(clip);
        // The returned hash names the file on the server and, with .mp4 added, the file the viewer
        // is expected to write under the app's Downloads folder.
        String hash = peerUploads(clip);
        File downloaded = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), hash + ".mp4");
        // A duration of 5,000 ms with no preparation delay; the rendering-start info is scheduled
        // 1 ms into playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5_000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so the info is
        // registered under the exact path the player is expected to be given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getPath()), info);
        JsonObject video = new JsonObject();
        video.addProperty("width", 320);
        video.addProperty("height", 240);
        video.addProperty("size", clip.length);
        // Five seconds matches the 5,000 ms duration given to the shadow player.
        video.addProperty("videotime", 5);
        video.addProperty("fileName", "clip");
        video.addProperty("extension", "mp4");
        video.addProperty("videoUrlHash", hash);
        video.addProperty("videoThumbnail", Base64.getEncoder().encodeToString(
                Files.readAllBytes(MeJobs.picture(dir, "poster.jpg", 80, 60, Color.GREEN).toPath())));
        peer.send(0xa8000001, Message.Msg_record.newBuilder().setFrom(peer.uid).setTo(me).setMsgType(1)
                .setMsgFp(UUID.randomUUID().toString()).setSendTime(System.currentTimeMillis())
                .setMedia(batprotobuf.Media.Media_record.newBuilder().setMediaType(3)
                        .setMediaContent(ByteString.copyFromUtf8(video.toString()))).build());
        // The viewer is opened only after the peer has seen 0xa8000002.
        peer.await(0xa8000002);
        // Color.GREEN is the colour of the poster encoded as the thumbnail above.
        MediaViewerActivity viewer = openInViewer(Color.GREEN);
        // Read as soon as openInViewer returns, so the download must be complete by then.
        assertArrayEquals(clip, Files.readAllBytes(downloaded.toPath()));
        MyJZVideoPlayerStandard player = viewer.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.startButton.performClick();
        // Robolectric does not render a TextureView, so the test hands the player a surface
        // through its listener; the player is then expected to reach STATE_PLAYING.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertTrue(AppTestSupport.idleUntil(() -> player.state == Jzvd.STATE_PLAYING, AppTestSupport.TIMEOUT_MS));
        MediaPlayer media = ((JZMediaSystem) player.mediaInterface).mediaPlayer;
        // The player must be reading the local downloaded file, not a remote address.
        assertEquals(DataSource.toDataSource(downloaded.getPath()), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
    }
}
