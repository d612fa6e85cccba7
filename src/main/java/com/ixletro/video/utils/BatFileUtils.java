package com.ixletro.video.utils;

import com.ixletro.joylibrary.utils.LogUtil;

/**
 * Upload result plumbing of chat media.
 */
public class BatFileUtils {
    private static final String TAG = "BatFileUtils";
    private static BatFileUtils instance;

    public static BatFileUtils getInstance() {
        synchronized (BatFileUtils.class) {
            if (instance == null) {
                instance = new BatFileUtils();
            }
            return instance;
        }
    }

    private BatFileUtils() {
    }

    /**
     * An upload that ended without a usable server reply.
     */
    public void notifyUploadError(String error) {
        LogUtil.e(TAG, "notifyUploadError::" + error);
    }

    /**
     * The end of one upload: the file's url (or thumbnail) and hash, or the error.
     */
    public interface UploadLisene {
        void success(String url, String hash);

        void error(String error);
    }
}
