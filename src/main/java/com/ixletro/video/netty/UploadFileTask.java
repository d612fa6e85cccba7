package com.ixletro.video.netty;

import android.content.Context;

import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * A file-server connection for upload requests (one file piece each), driven by UploadFileThreadLooper.
 */
public class UploadFileTask extends AbstractFileTask {
    private final ITaskListener mListener;

    public UploadFileTask(Context context, NioEventLoopGroup nioEventLoopGroup, ITaskListener listener, String taskFp) {
        super(context, nioEventLoopGroup, taskFp);
        mListener = listener;
    }

    /**
     * Everything the upload looper hands on is an upload piece (97), also the pieces NettyFileUtils queues there itself.
     */
    @Override
    public synchronized void insertTask(RequestFileBean bean) {
        if (bean != null) {
            bean.setRequestCode(97);
        }
        super.insertTask(bean);
    }

    @Override
    void onIdle() {
        mListener.checkDataQueue(this);
    }

    @Override
    void onComplete() {
        mListener.taskComplete(this);
    }

    @Override
    void onError(RequestFileBean bean) {
        mListener.taskError(bean);
    }

    @Override
    void onFail(String fp) {
        mListener.taskFail(fp);
    }

    public interface ITaskListener {
        void checkDataQueue(UploadFileTask task);

        void taskComplete(UploadFileTask task);

        void taskError(RequestFileBean bean);

        void taskFail(String fp);
    }
}
