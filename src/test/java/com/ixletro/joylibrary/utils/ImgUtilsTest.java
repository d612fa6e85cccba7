/*
 * Draws a bitmap half the screen wide and eight screens tall, saves it as PNG and passes it
 * through ImgUtils.compressionPicture. It then reads only the bounds of the output to check its
 * height is at most twice the screen height. Native graphics mode makes Robolectric encode and
 * decode real pixels, so the bounds reflect the file the compression wrote.
 */
package com.ixletro.joylibrary.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Picture compression before an avatar or cover is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgUtilsTest {

    /** A tall, narrow picture (narrower than the screen, many screens high) is scaled down by its height. */
    @Test
    public void tallNarrowPictureIsDecodedNearScreenHeight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        File source = new File(app.getCacheDir(), "tall.png");
        // On a 1080×1920 screen this is a 540×15360 picture, so width never triggers scaling and
        // only height can.
        Bitmap tall = Bitmap.createBitmap(screen.widthPixels / 2, screen.heightPixels * 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(source)) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = ImgUtils.compressionPicture(app, source.getPath(), new File(app.getCacheDir(), "out.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // With a 1920-pixel screen the output must be at most 3840 pixels tall; the actual height
        // is the failure message.
        assertTrue(String.valueOf(bounds.outHeight), bounds.outHeight <= screen.heightPixels * 2);
    }
}
