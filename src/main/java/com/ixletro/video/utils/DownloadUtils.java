/*
 * Downloads a URL asynchronously with OkHttp into a file named after the URL's last path segment,
 * reporting percentage progress, success and failure through a listener. download builds a fresh
 * client with buildOKHttpsClient. That client's interceptor adds an "lg" header with the context's
 * lowercase language to each request, and its network interceptors log full bodies and attach
 * Stetho. The listener's methods are called from OkHttp's callback thread, not the caller's.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.os.Environment;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.ixletro.joylibrary.utils.LogUtil;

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
import okhttp3.logging.HttpLoggingInterceptor;

public class DownloadUtils {

    private static final String TAG = "HttpUtils";

    /**
     * 下载文件
     *
     * @param url             文件链接
     * @param saveDir         本地存储地址
     * @param onDownloadListener 回调
     */
    public static void download(Context mContext, final String url, final String saveDir, final OnDownloadListener onDownloadListener) {

        // Request.Builder.url throws IllegalArgumentException for a malformed URL before anything
        // is enqueued, so the listener is not notified in that case.
        Request request = new Request.Builder().url(url).build();
        buildOKHttpsClient(mContext).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation arrive here, before any file has been
                // opened.
                onDownloadListener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        // Throwing moves a non-2xx response into the catch below, so it is
                        // reported through onDownloadFailed like any other error.
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and then progress
                    // updates are skipped entirely.
                    long total = response.body().contentLength();
                    // saveDir is not created here; if it is missing, opening the stream fails and
                    // onDownloadFailed is called. The name is everything after the last slash,
                    // e.g. "a/b/clip.mp4" gives "clip.mp4".
                    File file = new File(saveDir, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Truncated percentage of bytes written so far: 512 of 2048 gives 25.
                            // It is sent after every read of up to 2048 bytes, so the same value
                            // can repeat.
                            int progress = (int) (sum * 1.0f / total * 100);
                            onDownloadListener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    onDownloadListener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception, including a failed file write, ends the download here; bytes
                    // already written stay in the file.
                    onDownloadListener.onDownloadFailed();
                }finally {
                    // Each stream is closed in its own try so that a failure closing one still
                    // lets the other close.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Resolves saveDir under the external storage root. When mkdirs returns false, because the
     * path exists or could not be made, it tries createNewFile; either way it returns the absolute
     * path.
     */
    private static String isExistDir(String saveDir) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        String savePath = file.getAbsolutePath();
        return savePath;
    }

    /**
     * With no slash in the URL, lastIndexOf gives -1 and the whole string is returned.
     */
    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * A new client is built on each call, with connection retries off and a 20-second connect
     * timeout.
     */
    public static OkHttpClient buildOKHttpsClient(Context mContext){
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;  // 请求和响应体
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.d(TAG, "OkHttp====Message:" + message));
        loggingInterceptor.setLevel(logLevel);
        StethoInterceptor stethoInterceptor = new StethoInterceptor();

        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS) // 连接超时20s
                .addNetworkInterceptor(loggingInterceptor)
                .addNetworkInterceptor(stethoInterceptor)
                .addInterceptor(chain -> {
                    // As an application interceptor this runs before the network interceptors, so
                    // the logged request already carries the lg header.
                    Request.Builder newBuilder = chain.request().newBuilder();
                    String language = getLanguage(mContext).toLowerCase().trim();
                    newBuilder.addHeader("lg", language);
                    Request request = newBuilder.build();
                    return chain.proceed(request);
                })
                .build();
    }

    //获取当前的语言环境
    private static String getLanguage(Context mContext) {
        // The locale is read from the context's current resource configuration on every request,
        // so the header follows configuration changes.
        java.util.Locale locale = mContext.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * onDownloading fires zero or more times, then onDownloadSuccess or onDownloadFailed. An
     * exception thrown by onDownloading or onDownloadSuccess is caught and also reported through
     * onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
