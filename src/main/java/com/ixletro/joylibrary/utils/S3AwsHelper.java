/*
 * Downloads one S3 object per call through a caller-supplied TransferUtility into the cache file
 * that S3CommonHelper maps the URL to. When that file already exists it is reused. downloadList
 * tracks URLs in flight: an entry gets a start time before the transfer and is removed on every
 * outcome. Results go to the single listener set with setFileRquestLisener; while it is null they
 * are dropped.
 */
package com.ixletro.joylibrary.utils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AWS S3 twin of S3OSSHelper: downloads feed media through the TransferUtility (with its default
 * bucket) into the shared local cache, and reports to one listener.
 */
public class S3AwsHelper extends S3CommonHelper {
    private final String TAG = "S3AwsHelper";
    /**
     * The one listener; setting a new one replaces the previous one.
     */
    private IAWSFileRquest mFileRquest;
    private static S3AwsHelper single;

    public interface IAWSFileRquest {
        void aws_success(boolean doubleImage, String key);

        /**
         * Codes from downloadWithTransferUtility are 1 when there is no TransferUtility, 4 when
         * the URL did not parse, and 2 when the transfer failed, was canceled or errored; upload
         * is false in each.
         */
        void aws_error(boolean upload, int errorCode, String errorMsg);
    }

    private S3AwsHelper() {
    }

    public static S3AwsHelper getInstance() {
        synchronized (S3AwsHelper.class) {
            if (single == null) {
                single = new S3AwsHelper();
            }
            return single;
        }
    }

    public void setFileRquestLisener(IAWSFileRquest lisener) {
        this.mFileRquest = lisener;
    }

    public void removeLisener() {
        this.mFileRquest = null;
    }

    /**
     * Reports the local path on success. A cached copy is reported without a request.
     */
    public void downloadWithTransferUtility(TransferUtility transferUtility, final String url,
                                            final ConcurrentHashMap<String, Long> downloadList, final boolean doubleImage) {
        LogUtil.d(TAG, "downloadWithTransferUtility url:" + url);
        if (transferUtility == null) {
            downloadList.remove(url);
            if (mFileRquest != null) {
                mFileRquest.aws_error(false, 1, "");
            }
            return;
        }
        final File localFile = findLoaclMediaFileByUrl(url, TAG);
        if (localFile.exists()) {
            downloadList.remove(url);
            if (mFileRquest != null) {
                mFileRquest.aws_success(doubleImage, localFile.getPath());
            }
            return;
        }
        String key;
        try {
            key = new URI(url).getPath().replaceFirst("^/", "");
        } catch (Exception e) {
            downloadList.remove(url);
            if (mFileRquest != null) {
                mFileRquest.aws_error(false, 4, String.valueOf(e.getMessage()));
            }
            return;
        }
        // The download folder is created so the transfer has somewhere to write the file.
        localFile.getParentFile().mkdirs();
        downloadList.put(url, TimeUtils.getCurrentTime());
        transferUtility.download(key, localFile, new TransferListener() {
            // Shared by the callbacks so that only the first final event reports; if a FAILED
            // state and onError both arrive, only one error call is made.
            private boolean done;

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED && !done) {
                    done = true;
                    downloadList.remove(url);
                    if (mFileRquest != null) {
                        mFileRquest.aws_success(doubleImage, localFile.getPath());
                    }
                } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                    // A failed or canceled state carries no exception, so the message reported is
                    // "".
                    onError(id, null);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                if (done) {
                    return;
                }
                done = true;
                downloadList.remove(url);
                if (localFile.exists()) {
                    // Removes the partial file so the cache check above does not later report it
                    // as a finished download.
                    localFile.delete();
                }
                if (mFileRquest != null) {
                    mFileRquest.aws_error(false, 2, ex == null ? "" : ex.toString());
                }
            }
        });
    }
}
