/*
 * Downloads an image by URL into the app's external Downloads folder and reports the local path
 * through an IDownloadState callback. The task runs with two parameters, the URL string and then
 * the callback. doInBackground reuses a file already saved under the same name; otherwise it
 * starts a Glide download, and the Glide listener copies the cached file into that folder. Each
 * outcome that calls back goes through doCallback, which then drops the context and the callback,
 * so one instance serves one request. The task result itself is always null.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Objects;

public class GlideCacheUtils extends AsyncTask<Object, Void, File> {
    private final String TAG = "GlideCacheUtils";

    private Context context;
    private IDownloadState iDownloadState;

    public GlideCacheUtils(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(Object... objs) {
        String imgUrl = (String) objs[0];
        this.iDownloadState = (IDownloadState) objs[1];
        LogUtil.d(TAG, "doInBackground::imgUrl is: " + imgUrl);
        try {
            // An empty URL, or one not starting with "http", falls through to return null without
            // any callback.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                // For URLs that contain that host fragment and a query, the query is cut off so it
                // cannot end up in the file name or the extension.
                if (imgUrl.contains("oss-ap-southeast-1") && imgUrl.contains("?")) {
                    imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("?"));
                }
                // Name and extension come from the last "/" and the last "." in the URL:
                // ".../img/pic.jpg" gives name "pic" and extension ".jpg". A URL with no "." makes
                // substring throw, which lands in the outer catch and calls back null.
                String fileext = imgUrl.substring(imgUrl.lastIndexOf("."));
                String name = imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.lastIndexOf(".")).replace("/", "");
                LogUtil.d(TAG, "doInBackground::fileext is: " + fileext + " and name is: " + name);
                String mPath = Objects.requireNonNull(context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS)).getPath();
                File file = new File(mPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The saved file name depends only on the URL's last path segment, so two URLs
                // ending in the same file name share one file.
                File getFile = new File(mPath + "/" + name + fileext);
                if (getFile.exists()) {
                    LogUtil.d(TAG, "doInBackground::file exist and no need download");
                    doCallback(getFile.getPath());
                } else {
                    final RequestBuilder<File> requestBuilder = Glide.with(context).downloadOnly();
                    requestBuilder.load(imgUrl);
                    requestBuilder.listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // A failed load calls back null so the caller is not left waiting.
                            doCallback(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                LogUtil.d(TAG, "onResourceReady::path is: " + resource.getPath());
                                String mPath = Objects.requireNonNull(context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS)).getPath();
                                File file = new File(mPath);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                File getFile = new File(mPath + "/" + name + fileext);
                                getFile.createNewFile();
                                FileUtil.getInstance().fileCopy_channel(resource.getPath(), getFile.getPath());
                                doCallback(getFile.getPath());
                            } catch (Exception e) {
                                doCallback(null);
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    // submit() returns at once. The result arrives through the listener after
                    // doInBackground has already returned null.
                    requestBuilder.submit();
                }
            }
            return null;
        } catch (Exception e) {
            doCallback(null);
        }
        return null;
    }

    /**
     * Both fields are cleared after the call, so any later doCallback on this instance only logs
     * that the callback is null.
     */
    private void doCallback(String filePath) {
        if (null != iDownloadState) {
            iDownloadState.downloadState(filePath);
        } else {
            LogUtil.d(TAG, "onResourceReady::callback is null");
        }
        context = null;
        iDownloadState = null;
    }

    public interface IDownloadState {
        void downloadState(String filePath);
    }
}
