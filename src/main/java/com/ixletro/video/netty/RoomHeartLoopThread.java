/*
 * Sends a heartbeat for a given room on a dedicated handler thread and repeats it every 19 seconds
 * while each send succeeds. The room id travels in the message's obj and is copied into every
 * follow-up message. startCheck recreates a dropped thread or handler. A failed beat or
 * stopHandler removes pending checks and nulls the handler, and closeThread also quits the looper.
 */
package com.ixletro.video.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.utils.TcpRequestHelper;

public class RoomHeartLoopThread {
    private static final int TIME_OUT = 19000;
    public static final int START_CHECK = 0;
    private HandlerThread mHandlerThread;
    private ExecuteHandler mHandler;
    private static RoomHeartLoopThread mHeartLoopThread;
    private static final String TAG = "RoomHeartLoopThread";

    private RoomHeartLoopThread() {
        mHandlerThread = new HandlerThread("RoomHeartLoopThread");
        mHandlerThread.start();
        mHandler = new ExecuteHandler(mHandlerThread.getLooper());
    }

    public static RoomHeartLoopThread getInstance() {
        synchronized (RoomHeartLoopThread.class) {
            synchronized (RoomHeartLoopThread.class) {
                if (mHeartLoopThread == null) {
                    mHeartLoopThread = new RoomHeartLoopThread();
                }
                return mHeartLoopThread;
            }
        }
    }

    public void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stopHandler======");
                mHandler.removeMessages(START_CHECK);
            }
            mHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sends an immediate message carrying room_id. Only the code START_CHECK (0) is
     * handled.
     */
    public void startCheck(int code, String room_id) {
        if (mHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("RoomHeartLoopThread");
                mHandlerThread.start();
            }
            mHandler = new ExecuteHandler(mHandlerThread.getLooper());
        }
        Message message = mHandler.obtainMessage();
        message.what = code;
        message.obj = room_id;
        mHandler.sendMessage(message);
    }

    public void closeThread() {
        stopHandler();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
        mHandler = null;
    }


    private class ExecuteHandler extends Handler {
        public ExecuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CHECK:
                    // obj must be a String or null, otherwise the cast throws.
                    String room_id = (String) msg.obj;
                    LogUtil.d(TAG, ("======START_CHECK======"));
                    boolean isok = TcpRequestHelper.getInstance().sendRoomBeat(room_id);
                    if (isok) {
                        // The follow-up goes to the current mHandler, not necessarily this one. If
                        // stopHandler nulled it, the loop ends. If startCheck installed a new
                        // handler, the beat continues on that handler.
                        if (mHandler != null) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(START_CHECK, room_id), TIME_OUT);
                        }
                    } else {
                        stopHandler();
                    }
                    break;
            }
        }
    }

}
