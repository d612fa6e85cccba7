package com.ixletro.video.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.MediaViewerActivity;
import com.ixletro.video.activity.PonyMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import batprotobuf.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat media jobs from the start (pictures and videos, the media viewer, voice, media lists and search):
 * a registered user of the app and a second registered client (PeerClient) on the stand-in server. Native graphics,
 * so that pictures carry their pixels. Each job is a test class of its own that extends this one, so that each runs
 * in a JVM of its own (surefire forks one per class): Robolectric loads a copy of its native graphics runtime for
 * every sandbox, and a JVM that held five such copies, one per job, crashed once.
 */
@RunWith(NewProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ChatMediaJobs {
    protected StubServer server;
    protected PeerClient peer;
    protected PonyMainActivity main;
    protected int me;
    protected byte[] picture;

    @Before
    public void setUp() throws Exception {
        if (Boolean.getBoolean("chat.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        server = MeJobs.startServer();
        AppTestSupport.launch();
        main = AppTestSupport.register("Me");
        me = SPUserUtils.getInstance().getUid();
        peer = PeerClient.register(server.msgPort(), "Peer");
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.close();
        }
        AppTestSupport.closeApp();
        server.stop();
    }

    /** The file the server holds under this hash: its pieces in order (numbered from 1, as the app numbers them). */
    protected byte[] stored(String hash) throws Exception {
        File dir = new File(server.dataDir(), "chunks/" + hash);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; new File(dir, String.valueOf(i)).isFile(); i++) {
            out.write(Files.readAllBytes(new File(dir, String.valueOf(i)).toPath()));
        }
        return out.toByteArray();
    }

    /**
     * Opens the chat, whose one row (the peer's picture or video) shows its thumbnail in this colour, then the row in
     * the viewer, once the viewer has downloaded the file.
     */
    protected MediaViewerActivity openInViewer(int thumbnail) throws Exception {
        RecyclerView rows = ChatJobsTest.openChatFromTab(main).findViewById(R.id.my_chat_list);
        assertTrue(AppTestSupport.idleUntil(() -> rows.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));
        ImageView row = rows.getChildAt(0).findViewById(R.id.ImgView);
        assertTrue(AppTestSupport.idleUntil(() -> shows(row, thumbnail), AppTestSupport.TIMEOUT_MS));
        row.performClick();
        MediaViewerActivity viewer = AppTestSupport.waitFor(MediaViewerActivity.class);
        View loading = viewer.findViewById(R.id.ploading);
        assertTrue(AppTestSupport.idleUntil(() -> loading.getVisibility() == View.GONE, AppTestSupport.TIMEOUT_MS));
        return viewer;
    }

    /** The picture the view shows (the last layer of a cross-fade) is of this colour (JPEG's nearly). */
    protected static boolean shows(ImageView v, int color) {
        Drawable d = v.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 30;
    }

    protected static String sha256(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /**
     * The peer uploads an 800x600 red picture and sends it with its thumbnail (80x60, blue, to tell what is shown).
     * Returns its hash on the file server; its bytes are kept in picture.
     */
    protected String peerSendsPicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        picture = Files.readAllBytes(MeJobs.picture(dir, "full.jpg", 800, 600, Color.RED).toPath());
        byte[] thumb = Files.readAllBytes(MeJobs.picture(dir, "thumb.jpg", 80, 60, Color.BLUE).toPath());
        JsonObject image = new JsonObject();
        image.addProperty("width", 800);
        image.addProperty("height", 600);
        image.addProperty("size", picture.length);
        image.addProperty("fileName", "full");
        image.addProperty("extension", "jpg");
        String hash = peerUploads(picture);
        image.addProperty("imageUrlHash", hash);
        image.addProperty("thumbnail", Base64.getEncoder().encodeToString(thumb));
        peer.send(0xa8000001, Message.Msg_record.newBuilder().setFrom(peer.uid).setTo(me).setMsgType(1)
                .setMsgFp(UUID.randomUUID().toString()).setSendTime(System.currentTimeMillis())
                .setMedia(batprotobuf.Media.Media_record.newBuilder().setMediaType(1)
                        .setMediaContent(ByteString.copyFromUtf8(image.toString()))).build());
        peer.await(0xa8000002);
        return hash;
    }

    /** The peer puts a file on the file server as a client does: one piece under the file's hash. */
    protected String peerUploads(byte[] bytes) throws Exception {
        String hash = sha256(bytes) + "_" + System.currentTimeMillis();
        try (PeerClient files = peer.sameKey(server.filePort())) {
            files.send(0xb0000003, batprotobuf.File.req_up_file.newBuilder().setLordHash(hash).setSheetId(1)
                    .setSheetHash(hash).setSheetData(ByteString.copyFrom(bytes)).build());
            files.await(0xb0000004);
        }
        return hash;
    }
}
