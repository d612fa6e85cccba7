package com.ixletro.video.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.bean.chatbean.FileInfoBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchBean;
import com.ixletro.joylibrary.bean.chatbean.search.SearchFriendBean;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.PeerClient;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.MediaViewerActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.adapter.SearchAdapter;
import com.ixletro.video.fragment.ImageVodieFragment;
import com.ixletro.video.utils.FileDataUtils;
import com.ixletro.video.utils.PinyinComparator;
import com.ixletro.video.utils.search.ChangeToPinYin;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import batprotobuf.Message;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Chat media jobs from the start (pictures and videos, the media viewer, voice, media lists and search):
 * a registered user of the app and a second registered client (PeerClient) on the stand-in server. Native graphics,
 * so that pictures carry their pixels.
 */
@RunWith(NewProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaJobsTest {
    private StubServer server;
    private PeerClient peer;
    private PonyMainActivity main;
    private int me;
    private byte[] picture;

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
    private byte[] stored(String hash) throws Exception {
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
    private MediaViewerActivity openInViewer(int thumbnail) throws Exception {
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
    private static boolean shows(ImageView v, int color) {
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

    private static String sha256(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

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
        new Random(7).nextBytes(clip);
        Files.write(video.toPath(), clip);
        media.add(video, "video/mp4", 320, 240);
        ChatJobsTest.peerSends(peer, me, "hi");
        ChatActivity chat = ChatJobsTest.openChatFromTab(main);

        chat.findViewById(R.id.emotion_add).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> chat.findViewById(R.id.chat_function_photo) != null, AppTestSupport.TIMEOUT_MS));
        chat.findViewById(R.id.chat_function_photo).performClick();
        PictureSelectorActivity picker = AppTestSupport.waitFor(PictureSelectorActivity.class);
        GridView grid = MeJobs.viewOfType(picker.getWindow().getDecorView(), GridView.class);
        assertTrue(AppTestSupport.idleUntil(() -> grid.getCount() == 2, AppTestSupport.TIMEOUT_MS));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        MeJobs.tapText(picker.getString(android.R.string.ok) + " (2/9)");
        AppTestSupport.waitFor(ChatActivity.class);
        assertTrue(AppTestSupport.idleUntil(() -> ChatJobsTest.adapter(chat).getItemCount() == 3, AppTestSupport.TIMEOUT_MS));

        Message.Msg_record image = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals(1, image.getMedia().getMediaType());
        String imageHash = JsonParser.parseString(image.getMedia().getMediaContent().toStringUtf8()).getAsJsonObject()
                .get("imageUrlHash").getAsString();
        byte[] bytes = Files.readAllBytes(photo.toPath());
        assertTrue(imageHash, imageHash.startsWith(sha256(bytes)));
        assertArrayEquals(bytes, stored(imageHash));

        Message.Msg_record movie = Message.Msg_record.parseFrom(peer.await(0xa8000009));
        assertEquals(3, movie.getMedia().getMediaType());
        String videoHash = JsonParser.parseString(movie.getMedia().getMediaContent().toStringUtf8()).getAsJsonObject()
                .get("videoUrlHash").getAsString();
        assertTrue(videoHash, videoHash.startsWith(sha256(clip)));
        assertArrayEquals(clip, stored(videoHash));
    }

    /**
     * The peer uploads an 800x600 red picture and sends it with its thumbnail (80x60, blue, to tell what is shown).
     * Returns its hash on the file server; its bytes are kept in picture.
     */
    private String peerSendsPicture() throws Exception {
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
    private String peerUploads(byte[] bytes) throws Exception {
        String hash = sha256(bytes) + "_" + System.currentTimeMillis();
        try (PeerClient files = peer.sameKey(server.filePort())) {
            files.send(0xb0000003, batprotobuf.File.req_up_file.newBuilder().setLordHash(hash).setSheetId(1)
                    .setSheetHash(hash).setSheetData(ByteString.copyFrom(bytes)).build());
            files.await(0xb0000004);
        }
        return hash;
    }

    /**
     * The peer's picture shows in its row from the message's thumbnail; tapping it opens the media
     * viewer, which downloads the picture from the file server and shows it, and save puts it in the phone's gallery.
     */
    @Test
    public void receivedPictureShowsAndTheViewerDownloadsAndSavesIt() throws Exception {
        MeJobs.MediaStoreStandIn gallery = MeJobs.mediaStore();
        String hash = peerSendsPicture();
        MediaViewerActivity viewer = openInViewer(Color.BLUE);
        File downloaded = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), hash + ".jpg");
        assertArrayEquals(picture, Files.readAllBytes(downloaded.toPath()));
        ImageView photo = viewer.findViewById(R.id.photoView);
        assertTrue(AppTestSupport.idleUntil(() -> shows(photo, Color.RED), AppTestSupport.TIMEOUT_MS));
        // a double tap zooms the picture to twice its fitted size
        float fitted = scaleOf(photo);
        assertTrue(fitted > 0);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 40, 40, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 10, MotionEvent.ACTION_UP, 40, 40, 0));
        }
        assertEquals(2 * fitted, scaleOf(photo), 0.01f);

        viewer.findViewById(R.id.downloadImg).performClick();
        assertEquals(java.util.Collections.singletonList(downloaded.getPath()), gallery.paths("image/jpeg"));
    }

    /**
     * The peer's video shows in its row by its thumbnail; tapping it opens the viewer's player, which
     * downloads the video from the file server, and the start button plays the downloaded file.
     */
    @Test
    public void receivedVideoPlaysInTheViewer() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] clip = new byte[50_000];
        new Random(9).nextBytes(clip);
        String hash = peerUploads(clip);
        File downloaded = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), hash + ".mp4");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5_000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getPath()), info);
        JsonObject video = new JsonObject();
        video.addProperty("width", 320);
        video.addProperty("height", 240);
        video.addProperty("size", clip.length);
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
        peer.await(0xa8000002);
        MediaViewerActivity viewer = openInViewer(Color.GREEN);
        assertArrayEquals(clip, Files.readAllBytes(downloaded.toPath()));
        MyJZVideoPlayerStandard player = viewer.findViewById(R.id.videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.startButton.performClick();
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertTrue(AppTestSupport.idleUntil(() -> player.state == Jzvd.STATE_PLAYING, AppTestSupport.TIMEOUT_MS));
        MediaPlayer media = ((JZMediaSystem) player.mediaInterface).mediaPlayer;
        assertEquals(DataSource.toDataSource(downloaded.getPath()), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
    }

    private static float scaleOf(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        return m[android.graphics.Matrix.MSCALE_X];
    }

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

    /**
     * Media lists and contact search (nothing in the tree starts these): FileDataUtils and ImageVodieFragment list
     * the chat's stored picture; ChangeToPinYin finds a contact by pinyin, PinyinComparator orders contacts by it,
     * SearchAdapter shows the match.
     */
    @Test
    public void chatMediaListAndContactSearchByPinyin() throws Exception {
        String hash = peerSendsPicture();
        try (PeerClient lei = PeerClient.register(server.msgPort(), "\u674e\u96f7")) {
            ChatJobsTest.peerSends(lei, me, "hi");
            ChatActivity chat = ChatJobsTest.openChatFromTab(main);
            assertTrue(AppTestSupport.idleUntil(() -> UserFriendsHelper.getSingleton().getUserFriendsInfoBean(lei.uid) != null
                    && UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peer.uid) != null, AppTestSupport.TIMEOUT_MS));

            List<FileInfoBean> media = FileDataUtils.getInstance().getImageVedioList(false);
            assertEquals(1, media.size());
            assertEquals(hash, media.get(0).getLoadHash());
            ImageVodieFragment mediaList = ImageVodieFragment.getInstance(false, false);
            chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mediaList).commitNow();
            RecyclerView days = mediaList.getView().findViewById(R.id.rv_list);
            assertTrue(AppTestSupport.idleUntil(() -> days.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                    ((TextView) days.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
            assertEquals(1, ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_next)).getAdapter().getItemCount());

            // The contacts the app stored, with the sort letter a contact list takes from ChangeToPinYin.
            List<UserFriendsInfoBean> contacts = new ArrayList<>();
            for (int uid : new int[]{peer.uid, lei.uid}) {
                UserFriendsInfoBean c = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                ReflectionHelpers.setField(c, "sortLetter", ChangeToPinYin.getPinYinHeadChar(c.getNickname()).substring(0, 1));
                contacts.add(c);
            }
            assertEquals("LL", ChangeToPinYin.getPinYinHeadChar(contacts.get(1).getNickname()));
            contacts.sort(new PinyinComparator());
            assertEquals(lei.uid, contacts.get(0).getFid());
            UserFriendsInfoBean found = contacts.get(0);
            assertTrue(new ChangeToPinYin().getStringPinYin(found.getNickname()).contains("lei"));
            assertEquals("Peer", new ChangeToPinYin().getStringPinYin(contacts.get(1).getNickname()));   // kept as written

            // The match shown as a contact row: the nickname with its matched character (the second) marked.
            SearchFriendBean friend = new Gson().fromJson("{\"index\":2,\"id\":" + found.getFid() + ",\"nickname\":\""
                    + found.getNickname() + "\",\"stringAddr\":{\"start\":1,\"count\":1}}", SearchFriendBean.class);
            SearchBean row = new SearchBean();
            ReflectionHelpers.setField(row, "itemType", SearchAdapter.CONTACTS);
            ReflectionHelpers.setField(row, "data", friend);
            SearchAdapter search = new SearchAdapter(chat);
            search.getData().add(row);
            RecyclerView results = new RecyclerView(chat);
            results.setLayoutManager(new LinearLayoutManager(chat));
            results.setAdapter(search);
            chat.addContentView(results, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            assertTrue(AppTestSupport.idleUntil(() -> results.getChildCount() == 1, AppTestSupport.TIMEOUT_MS));
            TextView name = results.getChildAt(0).findViewById(R.id.userNikeName);
            assertEquals(found.getNickname(), name.getText().toString());
            Spanned marked = (Spanned) name.getText();
            ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(1, marked.getSpanStart(spans[0]));
        }
    }
}
