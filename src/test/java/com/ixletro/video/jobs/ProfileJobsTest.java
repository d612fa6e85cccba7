/*
 * These are UI tests of the Me page and profile editing, each run in its own process through
 * NewProcessRunner. setUp starts a fresh server with MeJobs, grants camera and storage
 * permissions, launches the app and registers "Mia". tearDown closes the app and then stops the
 * server, even if closing throws. Tests drive screens through the clicks and waits of
 * AppTestSupport and MeJobs, then check results in two places: the app's saved user data in
 * SPUserUtils and the server's state.json. The helpers at the end open the editor from the Me
 * page, read RecyclerView rows, and find the server's covers and support user.
 */
package com.ixletro.video.jobs;

import com.ixletro.video.NewProcessRunner;
import static com.ixletro.video.AppTestSupport.click;
import static com.ixletro.video.AppTestSupport.current;
import static com.ixletro.video.AppTestSupport.idleUntil;
import static com.ixletro.video.AppTestSupport.waitFor;
import static com.ixletro.video.jobs.MeJobs.back;
import static com.ixletro.video.jobs.MeJobs.openMe;
import static com.ixletro.video.jobs.MeJobs.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixletro.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.R;
import com.ixletro.video.activity.BatPlusActivity;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.ChoosePhotoActivity;
import com.ixletro.video.activity.PonyMeActivity;
import com.ixletro.video.activity.PonyMeSettingActivity;
import com.ixletro.video.activity.ShareActivity;
import com.ixletro.video.activity.setting.ModifyNickNameActivity;
import com.ixletro.video.activity.setting.PonyEditInfoActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.ixletro.video.utils.Utils;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.UcropUtils;

/**
 * The Me page, the profile editor (built-in avatar, photo to object storage, HTTP upload),
 * the photo chooser (camera, gallery, crop, compress), nickname and remark, and contact support. Each test starts at
 * the launcher as a newly registered user against the stand-in server.
 */
@RunWith(NewProcessRunner.class)
public class ProfileJobsTest {
    /**
     * A new server is set in setUp for each test and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // startServer runs before launch so the app's settings already point at this server when
        // it starts.
        server = MeJobs.startServer();
        // The user allowed the camera and storage when the phone asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.launch();
        // Every test relies on this nickname; for example, the nickname and avatar-tag checks
        // compare against "Mia".
        AppTestSupport.register("Mia");
    }

    @After
    public void tearDown() throws Exception {
        try {
            AppTestSupport.closeApp();
        } finally {
            server.stop();
        }
    }

    // ---- Me page ----

    @Test
    public void mePageShowsTheServersProfileAndOpensItsLinks() throws Exception {
        PonyMeActivity me = openMe();
        // The server's record for the app's saved uid supplies the expected batId.
        JsonObject user = MeJobs.user(SPUserUtils.getInstance().getUid());
        assertEquals("Mia", text(R.id.base_nick_name));
        assertEquals(user.get("batId").getAsString(), text(R.id.base_bat_id));
        // The coin count arrives later, so it is polled until it reads 100.
        assertTrue(idleUntil(() -> "100".equals(text(R.id.my_coin_text)), AppTestSupport.TIMEOUT_MS));
        assertEquals(me.getString(R.string.joy_buy_plus_msg), text(R.id.plus_title));
        assertNotNull(MeJobs.viewWithText(me.findViewById(R.id.upload_app), me.getString(R.string.me_payment_history)));

        // links and screens are parallel arrays: links[i] must open screens[i], so both must keep
        // the same order and length.
        int[] links = {R.id.privacy_btn, R.id.setting_share, R.id.upload_app, R.id.plus_ll, R.id.my_billing, R.id.base_avatar};
        Class<?>[] screens = {PonyMeSettingActivity.class, ShareActivity.class, ReceiptsPaymentsDetailsActivity.class,
                BatPlusActivity.class, GoogleBillingActivity.class, PonyEditInfoActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            waitFor(screens[i].asSubclass(Activity.class));
            // Each screen is closed with back, and the same Me activity instance must return to
            // the front.
            back();
            assertEquals(me, waitFor(PonyMeActivity.class));
        }
        click(R.id.iv_back);
        // Only a change of the current activity is checked after iv_back.
        assertTrue(idleUntil(() -> current() != me, AppTestSupport.TIMEOUT_MS));
    }

    // ---- profile editor: avatar, photo, HTTP upload ----

    @Test
    public void builtInAvatarIsSavedOnTheServerAndShown() throws Exception {
        PonyEditInfoActivity edit = openEditor();
        click(R.id.modify_avatar);
        waitFor(ChoosePhotoActivity.class);
        click(R.id.default_button);
        waitFor(PonyEditInfoActivity.class);
        // The main screen already stored "1" for a user with no cover, so wait until the server holds the
        // random built-in number and the app has stored the server's echo of it.
        int uid = SPUserUtils.getInstance().getUid();
        // The pattern [1-5] also accepts a random pick of 1, so the wait needs the server value
        // and the app's saved avatar to agree.
        assertTrue(idleUntil(() -> {
            String stored = MeJobs.user(uid).get("avatar").getAsString();
            return stored.matches("[1-5]") && stored.equals(SPUserUtils.getInstance().getAvatar());
        }, AppTestSupport.TIMEOUT_MS));
        String avatar = SPUserUtils.getInstance().getAvatar();
        // The tag is the avatar number followed by the nickname; for example, avatar 3 gives
        // "3Mia".
        assertEquals(avatar + "Mia", edit.findViewById(R.id.avatar).getTag());       // the editor shows the new one
        back();
        PonyMeActivity me = waitFor(PonyMeActivity.class);
        assertEquals(avatar + "Mia", me.findViewById(R.id.base_avatar).getTag());      // the Me page asked for it
    }

    @Test
    public void galleryPhotoIsCroppedUploadedToObjectStorageAndSetAsCover() throws Exception {
        // The media provider is registered before the editor opens, so the chooser's gallery query
        // finds the row.
        MeJobs.MediaStoreStandIn media = MeJobs.mediaStore();
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        // The row is one 640x480 blue JPEG under the app's external DCIM folder, registered as
        // image/jpeg with its real size.
        media.add(MeJobs.picture(dcim, "beach.jpg", 640, 480, Color.BLUE), "image/jpeg", 640, 480);
        PonyEditInfoActivity edit = openEditor();
        // The test waits until the app has an object-storage client before starting the upload
        // path.
        assertTrue(idleUntil(() -> Iapplication.getInstance().getOssClient() != null, AppTestSupport.TIMEOUT_MS));
        click(R.id.modify_avatar);
        ChoosePhotoActivity choose = waitFor(ChoosePhotoActivity.class);
        RecyclerView grid = choose.findViewById(R.id.default_list);
        // Two items are expected: position 0 is the camera tile used in the camera test, and
        // position 1 is the one gallery picture.
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 2 && item(grid, 1) != null, AppTestSupport.TIMEOUT_MS));
        item(grid, 1).performClick();                                       // the gallery picture
        waitFor(UCropActivity.class);
        // Tapping the text "OK" on the crop screen accepts the crop.
        MeJobs.tapText("OK");
        waitFor(PonyEditInfoActivity.class);

        int uid = SPUserUtils.getInstance().getUid();
        // The server's covers array holding one entry shows that the upload was recorded.
        assertTrue(idleUntil(() -> covers(uid).size() == 1, AppTestSupport.TIMEOUT_MS));
        String key = covers(uid).get(0).getAsJsonObject().get("url").getAsString();
        // The key must look like picture/<hex>.jpg, for example picture/3fa2.jpg.
        assertTrue(key, key.matches("picture/[0-9a-f]+\\.jpg"));
        // Object-storage files are kept in the data folder under oss/<bucket>/<key>, with the
        // bucket taken from the app's saved settings.
        File stored = new File(MeJobs.dataDir, "oss/" + SPUserUtils.getInstance().getS3Bucket() + "/" + key);
        assertTrue(stored.getPath(), stored.isFile());
        Bitmap uploaded = BitmapFactory.decodeFile(stored.getPath());
        assertEquals(uploaded.getWidth(), uploaded.getHeight());             // the crop's square
        // The pattern [1-5]? matches an empty avatar or a built-in number, so this waits until the
        // saved avatar is neither.
        assertTrue(idleUntil(() -> !SPUserUtils.getInstance().getAvatar().matches("[1-5]?"), AppTestSupport.TIMEOUT_MS));
        assertTrue(idleUntil(() -> ((ImageView) edit.findViewById(R.id.avatar)).getDrawable() != null, AppTestSupport.TIMEOUT_MS));
    }

    @Test
    public void httpAvatarUploadStoresTheFileOnTheServerAndAddsACover() throws Exception {
        PonyEditInfoActivity edit = openEditor();
        // Nothing in the editor calls its HTTP uploader; its public call is made as a caller would.
        UploadUAvatarPresenter presenter = ReflectionHelpers.getField(edit, "uploadUAvatarPresenter");
        // This 64x64 green picture's bytes are compared later with the server's copy.
        File photo = MeJobs.picture(edit.getCacheDir(), "me.png", 64, 64, Color.GREEN);
        presenter.request(photo);
        int uid = SPUserUtils.getInstance().getUid();
        assertTrue(idleUntil(() -> covers(uid).size() == 1, AppTestSupport.TIMEOUT_MS));
        String url = covers(uid).get(0).getAsJsonObject().get("url").getAsString();
        // The URL must be the server's HTTP base followed by files/user-avatar/<uid>-; for
        // example, uid 5 gives .../files/user-avatar/5-....
        assertTrue(url, url.startsWith(server.httpBase() + "files/user-avatar/" + uid + "-"));
        // Cutting the HTTP base off the URL leaves the stored file's path relative to the data
        // folder.
        File stored = new File(MeJobs.dataDir, url.substring(server.httpBase().length()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
    }

    // ---- photo chooser: camera, crop, compress ----

    @Test
    public void cameraPictureIsCroppedCompressedAndReturnedAsImgPath() throws Exception {
        // The media provider must exist so the camera request can carry a media store row as its
        // output.
        MeJobs.mediaStore();
        // This registers a handler for the capture intent so that starting it can resolve.
        MeJobs.installApp(MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        openEditor();
        click(R.id.modify_avatar);
        ChoosePhotoActivity choose = waitFor(ChoosePhotoActivity.class);
        RecyclerView grid = choose.findViewById(R.id.default_list);
        assertTrue(idleUntil(() -> item(grid, 0) != null, AppTestSupport.TIMEOUT_MS));
        // The tap goes to imageView3 inside tile 0, not to the tile itself.
        item(grid, 0).findViewById(R.id.imageView3).performClick();          // the live camera tile
        assertTrue(idleUntil(() -> MeJobs.outside(MediaStore.ACTION_IMAGE_CAPTURE) != null, AppTestSupport.TIMEOUT_MS));

        // The camera app writes its picture where the media store row it was given points, then answers OK.
        Intent capture = MeJobs.outside(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT is the media store URI made for the shot, and UcropUtils maps it to the
        // path saved in that row.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(UcropUtils.getRealFilePath(choose, output));
        // A 1200x1600 red picture is written where the row points, so the app finds a real file.
        MeJobs.picture(shot.getParentFile(), shot.getName(), 1200, 1600, Color.RED);
        // receiveResult hands the capture intent back to the chooser as a RESULT_OK answer.
        shadowOf(choose).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(UCropActivity.class);
        MeJobs.tapText("OK");
        waitFor(PonyEditInfoActivity.class);

        // The chooser must finish with result code 102 and an ImgPath extra.
        assertEquals(102, shadowOf(choose).getResultCode());
        File img = new File(shadowOf(choose).getResultIntent().getStringExtra("ImgPath"));
        // The size limit is 500 KiB plus 1023 bytes, that is, at most 513023 bytes.
        assertTrue(img.getPath(), img.isFile() && img.length() <= 500 * 1024 + 1023);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img.getPath(), o);
        assertEquals(o.outWidth, o.outHeight);                               // cropped square
        // A square crop of a 1200x1600 shot is at most 1200 on a side, the shorter edge.
        assertTrue(o.outWidth <= 1200);
    }

    // ---- nickname and remark ----

    @Test
    public void nicknameIsChangedOnTheServerAndShown() throws Exception {
        openEditor();
        click(R.id.modify_nick_name);
        waitFor(ModifyNickNameActivity.class);
        ((EditText) current().findViewById(R.id.modify_nick_name)).setText("Nova");
        click(R.id.btn_save);
        PonyEditInfoActivity edit = waitFor(PonyEditInfoActivity.class);
        // text() reads the current activity, which is now the editor again.
        assertEquals("Nova", text(R.id.nick_name_text));
        int uid = SPUserUtils.getInstance().getUid();
        // The server's nick field is polled because the save reaches it after the screen changes.
        assertTrue(idleUntil(() -> "Nova".equals(MeJobs.user(uid).get("nick").getAsString()), AppTestSupport.TIMEOUT_MS));
        // The new nickname must not have been saved as the avatar.
        assertFalse("Nova".equals(SPUserUtils.getInstance().getAvatar()));
        back();
        waitFor(PonyMeActivity.class);
        assertEquals("Nova", text(R.id.base_nick_name));
        // Going back to the Me page must have finished the editor.
        assertTrue(edit.isDestroyed());
    }

    @Test
    public void emptyNicknameIsRefusedAndFriendRemarkIsStored() throws Exception {
        openEditor();
        click(R.id.modify_nick_name);
        ModifyNickNameActivity modify = waitFor(ModifyNickNameActivity.class);
        ((EditText) modify.findViewById(R.id.modify_nick_name)).setText("   ");
        click(R.id.btn_save);
        // A fixed 300 ms idle gives the toast time to appear, since nothing else signals the
        // refusal.
        AppTestSupport.idleFor(300);
        // A name of only spaces is refused the same way as an empty one.
        assertEquals(modify.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(modify, current());
        // The server still holds "Mia", so nothing was sent.
        assertEquals("Mia", MeJobs.user(SPUserUtils.getInstance().getUid()).get("nick").getAsString());
        back();
        waitFor(PonyEditInfoActivity.class);

        // A friend's remark (its caller, the contact page, opens the editor this way).
        int friend = supportUid();
        // The extras type FRIEND, ID and name open the same screen for a friend's remark; the
        // support user serves as the friend.
        current().startActivity(new Intent(current(), ModifyNickNameActivity.class)
                .putExtra("type", Utils.UserType.FRIEND.toString()).putExtra("ID", friend).putExtra("name", "Help"));
        waitFor(ModifyNickNameActivity.class);
        ((EditText) current().findViewById(R.id.modify_nick_name)).setText("Desk");
        click(R.id.btn_save);
        // Saving returns to the editor, which was still beneath.
        waitFor(PonyEditInfoActivity.class);
        int uid = SPUserUtils.getInstance().getUid();
        // remarks is keyed by the friend's uid as a string, for example {"2": "Desk"}.
        assertTrue(idleUntil(() -> MeJobs.user(uid).getAsJsonObject("remarks").has(String.valueOf(friend)), AppTestSupport.TIMEOUT_MS));
        assertEquals("Desk", MeJobs.user(uid).getAsJsonObject("remarks").get(String.valueOf(friend)).getAsString());
    }

    // ---- contact support ----

    @Test
    public void supportEntryOpensTheChatWithTheServersSupportUser() throws Exception {
        openMe();
        click(R.id.kefu_id);
        ChatActivity chat = waitFor(ChatActivity.class);
        // The chat must be opened for the server's support user with isSupport set, and the app
        // must save that uid as its support contact.
        assertEquals(supportUid(), chat.getIntent().getIntExtra("QueryId", 0));
        assertTrue(chat.getIntent().getBooleanExtra("isSupport", false));
        assertEquals(supportUid(), SPUserUtils.getInstance().getMySupport());
    }

    // ---- helpers ----

    private static PonyEditInfoActivity openEditor() throws InterruptedException {
        openMe();
        click(R.id.base_avatar);
        return waitFor(PonyEditInfoActivity.class);
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet,
        // so item() returns null and callers poll.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static JsonArray covers(int uid) {
        return MeJobs.user(uid).getAsJsonArray("covers");
    }

    /** The server's support account (userType 1). */
    private static int supportUid() {
        // Every saved user is scanned, and the first one with userType 1 is returned, in the JSON
        // object's key order.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : MeJobs.state().getAsJsonObject("users").entrySet()) {
            if (e.getValue().getAsJsonObject().get("userType").getAsInt() == 1) {
                return Integer.parseInt(e.getKey());
            }
        }
        // The test fails when the server has no such user.
        throw new AssertionError("no support user");
    }
}
