package com.ixletro.video.netty;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.joylibrary.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton holding the sent temp-chat messages that wait for the server's ack, on its own
 * HandlerThread. A message not acked within TIME_OUT ms is marked failed (state 2).
 */
public class TempMessageLoopThread {
    private static final String TAG = "TempMessageLoopThread";
    private static final int TIME_OUT = 30000;
    private static TempMessageLoopThread mTempMessageLoopThread;
    private final HandlerThread mHandlerThread;
    private final Handler mHandler;
    /**
     * fp to "status_time" of the message.
     */
    private final ConcurrentHashMap<String, String> mWaitMap = new ConcurrentHashMap<>();
    /**
     * fp to the timeout of its latest send, so a resend of the fp cancels the earlier one.
     */
    private final ConcurrentHashMap<String, Runnable> mTimeoutMap = new ConcurrentHashMap<>();

    private TempMessageLoopThread() {
        mHandlerThread = new HandlerThread("TempMessageLoopThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static TempMessageLoopThread getInstance() {
        synchronized (TempMessageLoopThread.class) {
            if (mTempMessageLoopThread == null) {
                mTempMessageLoopThread = new TempMessageLoopThread();
            }
            return mTempMessageLoopThread;
        }
    }

    /**
     * Starts waiting for the ack of fp. isResend is only logged.
     */
    public void addWaitHz(boolean isResend, String fp, String statusTime) {
        LogUtil.d(TAG, "addWaitHz::fp is: " + fp + " and status_time is: " + statusTime + " and resend is: " + isResend);
        mWaitMap.put(fp, statusTime);
        Runnable timeout = () -> {
            if (mWaitMap.containsKey(fp)) {
                LogUtil.d(TAG, "addWaitHz::no ack in time for fp: " + fp);
                removeReceivedHz(fp, 2);
            }
        };
        Runnable earlier = mTimeoutMap.put(fp, timeout);
        if (earlier != null) {
            mHandler.removeCallbacks(earlier);
        }
        mHandler.postDelayed(timeout, TIME_OUT);
    }

    /**
     * Ends waiting for fp and stores the message state: 1 sent (acked), 2 failed.
     */
    public void removeReceivedHz(String fp, int state) {
        LogUtil.d(TAG, "removeReceivedHz::fp is: " + fp + " and state is: " + state);
        mWaitMap.remove(fp);
        Runnable timeout = mTimeoutMap.remove(fp);
        if (timeout != null) {
            mHandler.removeCallbacks(timeout);
        }
        TempChatMessageHelper.getSingleton().modifyMessageState(fp, state);
    }
}
