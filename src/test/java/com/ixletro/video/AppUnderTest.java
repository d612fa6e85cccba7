package com.ixletro.video;

import android.content.Context;
import android.content.ContextWrapper;

import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.TcpRequestHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test support: the app object without its onCreate (which starts third-party SDKs), for tests of
 * the classes under it. AppTestSupport runs the server and the main looper.
 */
public final class AppUnderTest {

    private AppUnderTest() {
    }

    /**
     * An Iapplication on the Robolectric application as base context, with its preferences,
     * handler and Gson, as Iapplication.getInstance().
     */
    public static Iapplication install() throws Exception {
        Iapplication app = new Iapplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field instance = Iapplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        Method init = Iapplication.class.getDeclaredMethod("initBaseCacheData");
        init.setAccessible(true);
        init.invoke(app);
        // A new TcpRequestHelper: the last test's request guards were released on its own looper.
        Field helper = TcpRequestHelper.class.getDeclaredField("tcpRequestHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        return app;
    }
}
