/*
 * Sends a ping on a dedicated handler thread and repeats it every 19 seconds for as long as each
 * ping succeeds. startCheck posts the first START_CHECK message and recreates the thread or
 * handler if closeThread or stopHandler dropped them. A failed ping or stopHandler removes pending
 * checks and nulls the handler, which ends the loop. closeThread also quits the looper.
 */
package com.ixletro.video.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.utils.TcpRequestHelper;

public class HeartLoopThread {
    /**
     * Delay in milliseconds between a successful ping and the next one.
     */
    private static final int TIME_OUT = 19000;
    public static final int START_CHECK = 0;
    private HandlerThread mHandlerThread;
    private ExcuteHandler mHandler;
    private static HeartLoopThread mHeartLoopThread;
    private static final String TAG = "HeartLoopThread";

    private HeartLoopThread() {
        mHandlerThread = new HandlerThread("HeartLoopThread");
        mHandlerThread.start();
        mHandler = new ExcuteHandler(mHandlerThread.getLooper());
    }

    public static HeartLoopThread getInstance() {
        synchronized (HeartLoopThread.class) {
            synchronized (HeartLoopThread.class) {
                if (mHeartLoopThread == null) {
                    mHeartLoopThread = new HeartLoopThread();
                }
                return mHeartLoopThread;
            }
        }
    }

    /**
     * Leaves the handler thread running, so a later startCheck can attach a new handler to the
     * same looper.
     */
    public void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stopHandler======");
                mHandler.removeMessages(START_CHECK);
            }
            mHandler=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCheck(int code) {
        if (mHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("HeartLoopThread");
                mHandlerThread.start();
            }
            mHandler = new ExcuteHandler(mHandlerThread.getLooper());
        }
        // The code becomes the message's what. Only START_CHECK (0) is acted on, and any other
        // code is ignored by the handler.
        Message message = mHandler.obtainMessage();
        message.what = code;
        mHandler.sendMessage(message);
    }

    public void closeThread() {
        stopHandler();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread=null;
        mHandler=null;
    }


    private class ExcuteHandler extends Handler {
        public ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CHECK:
                    LogUtil.d(TAG, ("======START_CHECK======"));
                    boolean isok = TcpRequestHelper.getInstance().sendPing();
                    if (isok) {
                        // The handler may have been dropped by stopHandler or replaced meanwhile.
                        // The loop then ends.
                        if (mHandler == this) {
                            sendEmptyMessageDelayed(START_CHECK, TIME_OUT);
                        }
                    } else {
                        // After a failed ping no further check is scheduled until startCheck is
                        // called again.
                        stopHandler();
                    }
                    break;
            }
        }
    }

}
