package com.ixletro.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixletro.stubserver.StubServer;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.activity.PonyMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher, as a user's tap would, against the stand-in server started here on 127.0.0.1,
 * and saves a picture of each screen it reaches under target/start/. Not a test (mvn test leaves it out):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.register=true]
 * (-Drobolectric.logging=stdout shows the app's log.)
 * With start.register the user first registers through the onboarding screens, then the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File out = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        StubServer server = AppTestSupport.startServer();
        System.out.println("stand-in server on 127.0.0.1: msg " + server.msgPort() + ", file " + server.filePort()
                + ", http " + server.httpPort() + ", object storage " + server.ossEndpoint());
        try {
            AppTestSupport.onScreen = a -> save(a, false);
            AppTestSupport.launch();
            if (Boolean.getBoolean("start.register")) {
                AppTestSupport.register("Runner");
                settle();
                System.out.println("registered; the app starts again");
                AppTestSupport.closeApp();
                AppTestSupport.launch();
                AppTestSupport.waitFor(PonyMainActivity.class);
            } else {
                AppTestSupport.waitFor(PonyLoginActivity.class);
            }
            settle();
        } finally {
            AppTestSupport.onScreen = a -> { };
            AppTestSupport.closeApp();
            server.stop();
        }
    }

    /** Lets the screen on top load for 3 s, then pictures it again. */
    private void settle() throws Exception {
        AppTestSupport.idleFor(3000);
        save(AppTestSupport.current(), true);
    }

    private void save(Activity a, boolean settled) {
        String name = a.getClass().getSimpleName();
        System.out.println("screen: " + name + (settled ? " (settled)" : ""));
        View decor = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
