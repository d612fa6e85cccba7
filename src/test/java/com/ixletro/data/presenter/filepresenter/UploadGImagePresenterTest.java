/*
 * Starts a local HTTP server on a port the OS picks and stores its address as the app's HTTP base
 * URL. It then uploads a temporary file through UploadGImagePresenter. The test checks that the
 * success callback receives the URL from the server's JSON reply, and that the request was a POST
 * to the group-image path carrying the stored uid. The presenter reports back asynchronously, so
 * the test polls until one of its callbacks fills the shared result slot, idling the Robolectric
 * main looper between sleeps.
 */
package com.ixletro.data.presenter.filepresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ixletro.data.retrofit.RetrofitHelper;
import com.ixletro.joylibrary.utils.SPCommonBase;
import com.ixletro.joylibrary.utils.SPUserBase;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A report image goes through UploadGImagePresenter to the upload endpoint at the configured HTTP base URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadGImagePresenterTest {

    @Test
    public void groupImageUploadReachesTheConfiguredServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both preference stores are initialised before SPUserUtils writes the uid; that uid "7"
        // is what the final assertion expects in the query string.
        SPCommonBase.initContent(context);
        SPUserBase.initContent(context);
        SPUserUtils.getInstance().putUid("7");

        // The server's handler thread writes this and the test thread reads it, hence an
        // AtomicReference.
        AtomicReference<String> requested = new AtomicReference<>();
        // Port 0 asks the OS for any free port; the real port is read back through getAddress when
        // the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.set(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The upload body is read in full before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":\"http://127.0.0.1/u/a.png\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // commit writes synchronously, so the base URL is stored before createHttpApiService
            // is called just below.
            context.getSharedPreferences(RetrofitHelper.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
                    .putString(RetrofitHelper.KEY_HTTP_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            File image = File.createTempFile("evidence", ".png");
            // A one-element array lets the anonymous callbacks write a result. An error is
            // prefixed with "error " so a failed upload shows in the assertEquals message.
            String[] result = new String[1];
            UploadGImagePresenter presenter = new UploadGImagePresenter(context, RetrofitHelper.createHttpApiService(context),
                    new UploadGImagePresenter.uploadGroupImageView() {
                        @Override
                        public void setuploadGroupImageSuccess(String url) {
                            result[0] = url;
                        }

                        @Override
                        public void setuploadGroupImageError(String error) {
                            result[0] = "error " + error;
                        }
                    });

            presenter.request(image);
            // At most 200 rounds of 25 ms, about 5 s, and the loop ends as soon as either callback
            // has written the slot.
            for (int i = 0; i < 200 && result[0] == null; i++) {
                Thread.sleep(25);
                // Idling the main looper runs whatever the upload posted back to it, including the
                // callbacks.
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("http://127.0.0.1/u/a.png", result[0]);
            // The recorded request line is the assertion message, so a wrong method or path shows
            // up in the failure.
            assertTrue(requested.get(), requested.get().startsWith("POST /upload/group/image?uid=7"));
        } finally {
            // Runs even when an assertion fails; stop(0) does not wait for exchanges to finish.
            server.stop(0);
        }
    }
}
