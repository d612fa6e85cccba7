/*
 * Downloads one URL per call on OkHttp's background threads and writes the body into a folder. The
 * file is named after the URL's last path segment, without its query. Every listener call
 * (progress, success or failure) is posted to mainHandler, so callers can update views from it. A
 * failed request, an unsuccessful response, a missing body or a write error each end in
 * onDownloadFailed.
 */
package com.ixletro.joylibrary.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a folder with OkHttp. The listener is called on the main thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
        // Only the connect phase is given 20 s; read and write keep OkHttp's defaults.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
    }

    public static DownloadUtil getInstance() {
        // Locks on every call, so threads racing on first use share one instance.
        synchronized (DownloadUtil.class) {
            if (downloadUtil == null) {
                downloadUtil = new DownloadUtil();
            }
        }
        return downloadUtil;
    }

    /**
     * Saves to saveDir under the last path segment of the url, and reports the saved path.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed here because no body stream will consume it.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String name = url.substring(url.lastIndexOf("/") + 1);
                if (name.contains("?")) {
                    name = name.substring(0, name.indexOf("?"));
                }
                File file = new File(dir, name);
                byte[] buf = new byte[2048];
                int len;
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // posted.
                    long total = response.body().contentLength();
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Long math keeps sum*100 from overflowing on large files; e.g. 512 of
                            // 2048 bytes gives 25. One update is posted per buffer read, so the
                            // same value may repeat.
                            int progress = (int) (sum * 100 / total);
                            mainHandler.post(() -> listener.onDownloading(progress));
                        }
                    }
                    fos.flush();
                } catch (Exception e) {
                    LogUtil.e(TAG, "download::" + e.getMessage());
                    mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                // Runs after try-with-resources has closed both streams, so the reported file is
                // fully written.
                mainHandler.post(() -> listener.onDownloadSuccess(file.getPath()));
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
