/*
 * Runs Robolectric UI tests of reports with pictures, the share link, the in-app update, the
 * database-upgrade wait screen and the feed media page. setUp starts the server and the MeJobs
 * media store, and binds a real DownLoadService into the shadow application so the app's bind
 * request connects. It does not launch the app. Each test first seeds pictures or publishes a
 * version, then calls register(), so the app sees that data from its first screens on. Results are
 * read from the server's JSON state through MeJobs.state(), from toasts, from dialogs and from
 * intents sent outside the app. The pick helper drives the picture picker for the three report
 * tests.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.requestbean.ReportIamgeBean;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.NewProcessRunner;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChatActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.ReplicatingDataActivity;
import com.ixletro.video.activity.ReportGroupActivity;
import com.ixletro.video.activity.ShareActivity;
import com.ixletro.video.fragment.FeedsVideoFragment;
import com.ixletro.video.service.DownLoadService;
import com.ixletro.video.widget.easyrecyclerview.EasyRecyclerView;
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a user with pictures, the share link, the in-app update (version answer,
 * download from the stand-in server, install), the database-upgrade wait screen and the feed media page. Each test
 * starts at the launcher against the stand-in server.
 */
@RunWith(NewProcessRunner.class)
public class SupportJobsTest {
    /**
     * Server for one test; its data dir and endpoints are used to check uploads and downloads.
     */
    private StubServer server;
    /**
     * Media store shared by the picker in the report tests and by the saved-picture check in the
     * feed test.
     */
    private MeJobs.MediaStoreStandIn media;
    /**
     * Folder where seeded pictures are written before they are added to the media store.
     */
    private File dcim;

    @Before
    public void setUp() throws Exception {
        server = MeJobs.startServer();
        media = MeJobs.mediaStore();
        dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        // The phone creates the download service when the app binds it.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its setup, so its binder can be handed out
        // below.
        DownLoadService download = Robolectric.setupService(DownLoadService.class);
        // Maps a bind to DownLoadService onto this instance's binder, so the update download uses
        // a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                download.onBind(new Intent(app, DownLoadService.class)));
    }

    @After
    public void tearDown() throws Exception {
        try {
            AppTestSupport.closeApp();
        } finally {
            server.stop();
        }
    }

    // ---- reporting a user with pictures ----

    @Test
    public void reportFromTheChatMenuUploadsPicturesAndTheServerStoresIt() throws Exception {
        // Ten distinct pictures; for example i = 3 gives colour rgb(60, 80, 160).
        for (int i = 0; i < 10; i++) {
            media.add(MeJobs.picture(dcim, "p" + i + ".jpg", 200, 150, Color.rgb(20 * i, 80, 160)), "image/jpeg", 200, 150);
        }
        register();
        ReportGroupActivity report = openReportFromSupportChat();
        // The support chat passes the reported account as the "guid" extra; the server's target
        // must match it, and 0 is the default if it is missing.
        int support = report.getIntent().getIntExtra("guid", 0);

        click(R.id.llReason);
        View wheel = report.findViewById(R.id.options1);                         // drag the wheel to its last reason
        // A touch down, then a move far upward, then up (at 0, 50 and 100 ms) drags the wheel past
        // its end so it settles on its last entry.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 170, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, -2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, -2000, 0));
        click(R.id.tv_finish);
        // Entries look like "code*label". The shown text must follow the '*' or appear in the
        // entry; an entry "7*Spam" shows "Spam" and is stored as reason 7.
        String[] reasons = report.getResources().getStringArray(R.array.resons_code_list);
        String reason = reasons[reasons.length - 1];
        assertTrue(text(R.id.reasons_tv), reason.endsWith("*" + text(R.id.reasons_tv)) || reason.contains(text(R.id.reasons_tv)));

        RecyclerView tiles = ((EasyRecyclerView) report.findViewById(R.id.list)).getRecyclerView();
        // Picks two pictures; three items then means two pictures plus the add tile.
        pick(tiles, 0, 1);
        assertTrue(idleUntil(() -> tiles.getAdapter().getItemCount() == 3, AppTestSupport.TIMEOUT_MS));
        click(R.id.submit_btn);
        assertTrue(idleUntil(report::isFinishing, AppTestSupport.TIMEOUT_MS));
        assertEquals(report.getString(R.string.Report_success), ShadowToast.getTextOfLatestToast());

        assertTrue(idleUntil(() -> MeJobs.state().getAsJsonArray("reports").size() == 1, AppTestSupport.TIMEOUT_MS));
        JsonObject stored = MeJobs.state().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(SPUserUtils.getInstance().getUid(), stored.get("uid").getAsInt());
        // The report type sent on this path must be 1.
        assertEquals(1, stored.get("type").getAsInt());
        assertEquals(support, stored.get("target").getAsInt());
        // The reason code is the part of the entry before '*'.
        assertEquals(Integer.parseInt(reason.split("\\*")[0]), stored.get("reason").getAsInt());
        JsonArray imgs = stored.getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        for (int i = 0; i < 2; i++) {
            String url = imgs.get(i).getAsString();
            // Report pictures go under the group-image path rather than the user-image path used
            // for feedback.
            assertTrue(url, url.startsWith(server.httpBase() + "files/group-image/"));
            // Strips the server base from the URL to find the uploaded file in the server's data
            // dir.
            assertTrue(new File(MeJobs.dataDir, url.substring(server.httpBase().length())).isFile());
        }
    }

    @Test
    public void aTenthReportPictureIsRefused() throws Exception {
        for (int i = 0; i < 10; i++) {
            media.add(MeJobs.picture(dcim, "q" + i + ".jpg", 120, 90, Color.rgb(90, 20 * i, 40)), "image/jpeg", 120, 90);
        }
        register();
        ReportGroupActivity report = openReportFromSupportChat();
        RecyclerView tiles = ((EasyRecyclerView) report.findViewById(R.id.list)).getRecyclerView();
        // The first five picks are accepted: five pictures plus the add tile make six items.
        pick(tiles, 0, 1, 2, 3, 4);
        assertTrue(idleUntil(() -> tiles.getAdapter().getItemCount() == 6, AppTestSupport.TIMEOUT_MS));
        // Five more would make ten, past the limit, so the picker refuses them with the toast and
        // the list is left unchanged.
        pick(tiles, 5, 6, 7, 8, 9);
        assertEquals(report.getString(R.string.pic_num_ivaild), ShadowToast.getTextOfLatestToast());
        assertEquals(6, tiles.getAdapter().getItemCount());                       // 5 pictures and the add tile
    }

    /** A picked picture deleted from the phone before Submit is left out and the report still goes out. */
    @Test
    public void aReportPictureDeletedBeforeSubmitIsLeftOut() throws Exception {
        for (int i = 0; i < 2; i++) {
            media.add(MeJobs.picture(dcim, "d" + i + ".jpg", 200, 150, Color.rgb(10, 40 * i, 90)), "image/jpeg", 200, 150);
        }
        register();
        ReportGroupActivity report = openReportFromSupportChat();
        RecyclerView tiles = ((EasyRecyclerView) report.findViewById(R.id.list)).getRecyclerView();
        pick(tiles, 0, 1);
        assertTrue(idleUntil(() -> tiles.getAdapter().getItemCount() == 3, AppTestSupport.TIMEOUT_MS));
        // Item 0 is the first picked picture's bean; its file path is deleted from disk before
        // submitting.
        ReportIamgeBean first = (ReportIamgeBean) ((RecyclerArrayAdapter<?>) tiles.getAdapter()).getItem(0);
        assertTrue(new File(first.getFile()).delete());
        click(R.id.submit_btn);
        assertTrue(idleUntil(report::isFinishing, AppTestSupport.TIMEOUT_MS));
        assertTrue(idleUntil(() -> MeJobs.state().getAsJsonArray("reports").size() == 1, AppTestSupport.TIMEOUT_MS));
        // Only the remaining picture is uploaded, and the report is still stored.
        assertEquals(1, MeJobs.state().getAsJsonArray("reports").get(0).getAsJsonObject().getAsJsonArray("imgs").size());
    }

    // ---- share link ----

    @Test
    public void shareShowsTheDownloadLinkAndOpensTheBrowser() throws Exception {
        // MeJobs sets up a handler for https VIEW intents before the tap, so the browser intent
        // has somewhere to go.
        MeJobs.installApp(Intent.ACTION_VIEW, "https", null);
        register();
        openMe();
        click(R.id.setting_share);
        ShareActivity share = waitFor(ShareActivity.class);
        String shown = text(R.id.tv_down);
        // The shown text must begin with the download_url string's text up to its first '%'.
        assertTrue(shown, shown.startsWith(share.getString(R.string.download_url).split("%")[0]));
        click(R.id.tv_down);
        AppTestSupport.idleFor(100);
        Intent browser = MeJobs.outside(Intent.ACTION_VIEW);
        assertNotNull(browser);
        // The link as ShareActivity builds it from the text it shows (its host prefix built from characters).
        String tail = shown.substring(shown.lastIndexOf(":") + 2);
        assertEquals(Uri.parse("https://" + 'w' + 'w' + 'w' + '.' + tail), browser.getData());
    }

    // ---- in-app update ----

    @Test
    public void mandatoryUpdateDownloadsTheApkAndStartsTheInstaller() throws Exception {
        // 64 KiB of random bytes from a fixed seed 7, so the byte comparison after download is
        // repeatable.
        byte[] apk = new byte[64 * 1024];
        new java.util.Random(7).nextBytes(apk);
        // Published as a mandatory version 2 before registering, so the check made after login
        // finds it.
        server.publishVersion(2, true, "New matching screen", apk);
        // Lets the app request package installs, so it reaches the installer intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        register();
        assertTrue(idleUntil(() -> updateDialog() != null, AppTestSupport.TIMEOUT_MS));
        Dialog dialog = updateDialog();
        // A mandatory update cannot be cancelled and hides its quit button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_quit).getVisibility());
        assertEquals("New matching screen", ((android.widget.TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The app records the newer version number it was offered.
        assertEquals(2, SPUserUtils.getInstance().haveNewVersion());

        dialog.findViewById(R.id.tv_update).performClick();
        assertTrue(idleUntil(() -> MeJobs.outside(Intent.ACTION_VIEW) != null, AppTestSupport.TIMEOUT_MS));
        Intent install = MeJobs.outside(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved as apk_download/apk-<version>.apk under MyConfig.BAT_DOCUMENTS_DIR, and
        // must match the published bytes exactly.
        File downloaded = new File(MyConfig.BAT_DOCUMENTS_DIR, "apk_download/apk-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertTrue(dialog.isShowing());                                           // a mandatory update stays up
    }

    /** An update whose download fails (the server has no APK) starts no installer. */
    @Test
    public void failedUpdateDownloadStartsNoInstaller() throws Exception {
        server.publishVersion(2, true, "New matching screen", new byte[1024]);
        // Deleting the published file is what makes the server answer 404 for the download.
        assertTrue(new File(server.dataDir(), "files/apk/apk-2.apk").delete());  // the server answers 404
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        register();
        assertTrue(idleUntil(() -> updateDialog() != null, AppTestSupport.TIMEOUT_MS));
        updateDialog().findViewById(R.id.tv_update).performClick();
        // Idles 3 s so a finished or failed download has run its course before checking that no
        // installer was started.
        AppTestSupport.idleFor(3000);
        assertNull(MeJobs.outside(Intent.ACTION_VIEW));
    }

    @Test
    public void noNewerVersionShowsNoDialogAnOptionalOneCanBeDismissed() throws Exception {
        register();
        // Gives the update check 1500 ms; with no newer version no dialog shows and the recorded
        // version stays 0.
        AppTestSupport.idleFor(1500);
        assertNull(updateDialog());
        assertEquals(0, SPUserUtils.getInstance().haveNewVersion());

        // An optional version 3 is published only after the first login, so it is found on the
        // next launch's login.
        server.publishVersion(3, false, "Small fixes", new byte[1024]);
        AppTestSupport.closeApp();
        AppTestSupport.launch();                                                  // the next start logs in again
        waitFor(PonyMainActivity.class);
        assertTrue(idleUntil(() -> updateDialog() != null, AppTestSupport.TIMEOUT_MS));
        Dialog dialog = updateDialog();
        // An optional update can be cancelled, shows its quit button, and quitting closes it.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_quit).getVisibility());
        dialog.findViewById(R.id.tv_quit).performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- database-upgrade wait screen, feed media page ----

    @Test
    public void databaseUpgradeScreenClosesOnTheUpgradeSignal() throws Exception {
        register();
        // Nothing in the tree starts this screen; it is started as its caller would and sent the signal it waits for.
        current().startActivity(new Intent(current(), ReplicatingDataActivity.class));
        ReplicatingDataActivity wait = waitFor(ReplicatingDataActivity.class);
        // An unrelated String event must leave the screen open, even after 2500 ms of idling.
        EventBus.getDefault().post("something else");
        AppTestSupport.idleFor(2500);
        assertFalse(wait.isFinishing());
        EventBus.getDefault().post("database_upgrade");
        assertTrue(idleUntil(wait::isFinishing, AppTestSupport.TIMEOUT_MS));
        // Once closed by the signal, the screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
    }

    @Test
    public void feedMediaPageShowsAndSavesAPictureFromTheStandInStorage() throws Exception {
        register();
        // A picture in the stand-in's object storage, as a feed post would name it.
        File stored = new File(MeJobs.dataDir, "oss/bat-cover/feeds/sunset.jpg");
        MeJobs.picture(stored.getParentFile(), stored.getName(), 300, 200, Color.MAGENTA);
        String url = server.ossEndpoint() + "/bat-cover/feeds/sunset.jpg";
        ZlFullMeidoInfo info = new ZlFullMeidoInfo();
        info.setType(1);
        info.setFp("fp1");
        info.setUrlHash("");
        info.setThumbnailUrl(url);
        info.setThumbnailLocal(url);
        info.setFileLocalPath(url);
        info.setBucket("bat-cover");
        Bundle args = new Bundle();
        args.putParcelable("data", info);
        FeedsVideoFragment page = new FeedsVideoFragment();
        page.setArguments(args);
        // Nothing in the tree hosts this page; it is shown in a plain screen as its host would show it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ImageView photo = page.getView().findViewById(R.id.photoView);
        assertTrue(idleUntil(() -> photo.getDrawable() != null, AppTestSupport.TIMEOUT_MS));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.downloadImg).getVisibility());
        page.getView().findViewById(R.id.downloadImg).performClick();
        // Saving adds a JPEG entry to the media store; the test waits for both the entry and its
        // file.
        assertTrue(idleUntil(() -> !media.paths("image/jpeg").isEmpty()
                && new File(media.paths("image/jpeg").get(0)).isFile(), AppTestSupport.TIMEOUT_MS));
        // The saved copy must match the stored picture byte for byte.
        assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(new File(media.paths("image/jpeg").get(0)).toPath()));
    }

    // ---- helpers ----

    private static void register() throws Exception {
        // Launches the app and registers a user named "Ray"; tests call this after seeding their
        // data.
        AppTestSupport.launch();
        AppTestSupport.register("Ray");
    }

    /** Me page, contact support, then the chat menu's report entry. */
    private static ReportGroupActivity openReportFromSupportChat() throws InterruptedException {
        // Opens the support chat from the Me page, then the menu in the chat's top bar.
        openMe();
        click(R.id.kefu_id);
        waitFor(ChatActivity.class);
        click(R.id.iv_right);
        // The menu is a PopupWindow, read from the shadow application rather than from the
        // activity's views.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        menu.getContentView().findViewById(R.id.rl_report).performClick();
        return waitFor(ReportGroupActivity.class);
    }

    /** Taps the add tile, picks these rows in the picture picker and confirms. */
    private static void pick(RecyclerView tiles, int... rows) throws InterruptedException {
        // The add tile is always the last item: with two pictures the count is 3 and the add tile
        // is at 2.
        int add = tiles.getAdapter().getItemCount() - 1;
        assertTrue(idleUntil(() -> tiles.findViewHolderForAdapterPosition(add) != null, AppTestSupport.TIMEOUT_MS));
        // Remembers the screen so the helper can wait for a return to it after the picker closes.
        Activity screen = current();
        tiles.findViewHolderForAdapterPosition(add).itemView.performClick();
        PictureSelectorActivity picker = waitFor(PictureSelectorActivity.class);
        GridView grid = MeJobs.viewOfType(picker.getWindow().getDecorView(), GridView.class);
        // Waits until the picker lists at least as many pictures as the rows to be picked.
        assertTrue(idleUntil(() -> grid.getCount() >= rows.length, AppTestSupport.TIMEOUT_MS));
        for (int r : rows) {
            grid.performItemClick(null, r, r);
        }
        // The confirm label carries the number picked, for example "(5/9)".
        MeJobs.tapText(picker.getString(android.R.string.ok) + " (" + rows.length + "/9)");
        // Returning to the remembered screen signals that the picker has handed back its picks.
        assertTrue(idleUntil(() -> current() == screen, AppTestSupport.TIMEOUT_MS));
    }

    /** The update dialog if it is showing. */
    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only if it is showing and has an update button; any other
        // dialog counts as none.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_update) != null ? d : null;
    }
}
