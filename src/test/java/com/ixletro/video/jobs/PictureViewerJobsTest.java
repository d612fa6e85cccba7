package com.ixletro.video.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.MediaViewerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** One chat media job, in a JVM of its own (see ChatMediaJobs). */
public class PictureViewerJobsTest extends ChatMediaJobs {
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

    private static float scaleOf(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        return m[android.graphics.Matrix.MSCALE_X];
    }
}
