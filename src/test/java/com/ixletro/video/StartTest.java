/*
 * Starts the app twice under NewProcessRunner against a StubServer that each test starts before it
 * runs and stops after the app closes. A fresh install must open the splash first and then reach
 * login. A registered user must reach main on the next start, and a MsgService listener must see
 * the auto-login reply code.
 */
package com.ixletro.video;

import static org.junit.Assert.assertTrue;

import com.ixletro.stubserver.StubServer;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.WelcomeActivity;
import com.ixletro.video.service.MsgService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher intent opens the splash, which routes to login on a fresh install, to main once registered. */
@RunWith(NewProcessRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so no user registered by one test exists in the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The app is closed before the server stops.
        AppTestSupport.closeApp();
        server.stop();
    }

    @Test
    public void freshInstallGoesFromSplashToLogin() throws Exception {
        assertTrue(AppTestSupport.launch() instanceof WelcomeActivity);
        AppTestSupport.waitFor(PonyLoginActivity.class);
    }

    @Test
    public void registeredUserStartsOnMainWithAutoLogin() throws Exception {
        AppTestSupport.launch();
        AppTestSupport.register("Tester");
        // Closed so the next launch is a new start that has to decide the route from stored state.
        AppTestSupport.closeApp();

        // A concurrent list, since the listener adds entries while idleUntil's condition reads it.
        List<String> replies = new CopyOnWriteArrayList<>();
        // Registered only after the registering start has closed, so only replies from the second
        // start are recorded.
        MsgService.setDataListener(new MsgService.ResDataListener() {
            @Override
            public void ResWithData(String state, Object data, Object targetImpl) {
            }

            @Override
            public void ResNoData(String state, boolean flag, Object targetImpl) {
                // Only ResNoData codes are kept; the check below looks for "a0000002" among them.
                replies.add(state);
            }

            @Override
            public void Error(int state, String error, Object targetImpl) {
            }
        }, "StartTest");
        try {
            assertTrue(AppTestSupport.launch() instanceof WelcomeActivity);
            AppTestSupport.waitFor(PonyMainActivity.class);
            assertTrue("auto-login answered: " + replies,
                    AppTestSupport.idleUntil(() -> replies.contains("a0000002"), AppTestSupport.TIMEOUT_MS));
        } finally {
            // Removed in finally under the same key, so a failed assertion does not leave the
            // listener in place.
            MsgService.closeListener("StartTest");
        }
    }
}
