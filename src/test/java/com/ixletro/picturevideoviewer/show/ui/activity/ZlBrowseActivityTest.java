/*
 * Opens ZlBrowseActivity on two images served by a local HTTP server, starting on the second. It
 * checks the page counter and current item, that each page's PhotoView gets a drawable once its
 * image loads, and that paging back updates the counter. It also checks that the long-press menu's
 * save item writes the image to the download folder at the served size. Loading runs off the main
 * thread, so waitFor alternates main-looper idling with short sleeps until a condition holds. The
 * finally block tears down the activity and the server even when an assertion fails.
 */
package com.ixletro.picturevideoviewer.show.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.app.LibApp;
import com.ixletro.picturevideoviewer.R;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.library.PhotoView;
import com.ixletro.picturevideoviewer.show.ui.widget.ZlViewpager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Browse a chat's images full-screen: the opened image shows, paging updates the counter, long-press "save" writes the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZlBrowseActivityTest {

    @Test
    public void browseChatImagesPageAndSave() throws Exception {
        LibApp.getInstance().install(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every path gets these same PNG bytes, so the saved file's length can be compared with
        // body.length.
        byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ActivityController<ZlBrowseActivity> controller = null;
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ArrayList<ZlFullMeidoInfo> media = new ArrayList<>();
            for (String name : new String[]{"chat_a.png", "chat_b.png"}) {
                ZlFullMeidoInfo info = new ZlFullMeidoInfo();
                info.setType(1);
                info.setFp(name);
                // Both the fp and the URL end in the item's name; the first item's name is the one
                // expected for the saved file.
                info.setFileLocalPath(base + name);
                media.add(info);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZlBrowseActivity.class)
                    .putParcelableArrayListExtra("mediaLists", media)
                    .putExtra("nowpath", base + "chat_b.png")
                    .putExtra("from", "send");
            // setup() takes the activity through create, start, resume and makes it visible before
            // the views are read.
            controller = Robolectric.buildActivity(ZlBrowseActivity.class, intent).setup();
            ZlBrowseActivity activity = controller.get();
            TextView counter = activity.findViewById(R.id.tvNumIndicator);
            ZlViewpager pager = activity.findViewById(R.id.Zl_Viewpager);
            assertEquals("2/2", counter.getText().toString());
            assertEquals(1, pager.getCurrentItem());

            PhotoView shown = photoViewOf(activity, 1);
            waitFor(() -> shown.getDrawable() != null);

            pager.setCurrentItem(0);
            // Idling runs any work the page change posted before the counter is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1/2", counter.getText().toString());
            PhotoView first = photoViewOf(activity, 0);
            waitFor(() -> first.getDrawable() != null);

            first.performLongClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertNotNull(menu);
            File saved = new File(MyConfig.BAT_DOWNLOAD_DIR, "chat_a.png");
            // Deleting first keeps a file left by an earlier run from satisfying the length check
            // below.
            saved.delete();
            // The menu's id_2 entry starts the save, which finishes off the main thread, hence the
            // wait on the file length.
            menu.findViewById(R.id.id_2).performClick();
            waitFor(() -> saved.length() == body.length);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop(0);
        }
    }

    /**
     * Gets the page's fragment through the adapter and finds its PhotoView; requireView throws if
     * that fragment has no view yet.
     */
    private static PhotoView photoViewOf(ZlBrowseActivity activity, int page) {
        ZlViewpager pager = activity.findViewById(R.id.Zl_Viewpager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.requireView().findViewById(R.id.photoView);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) { // at most about 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle and check after the loop lets a condition that became true in the final
        // round pass, while a time-out fails through assertTrue.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
