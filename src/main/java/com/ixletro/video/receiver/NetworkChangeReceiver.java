/*
 * Handles connectivity broadcasts and forwards NetworkUtils.isConnected() to the one listener in a
 * static field. Besides the initial sticky broadcast, any broadcast within 1000 time units of the
 * registration time that Iapplication recorded is skipped.
 */
package com.ixletro.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.joylibrary.utils.TimeUtils;

/**
 * Tells one listener (the main screen) when connectivity changes. The sticky broadcast that
 * arrives right after registering is not a change and is skipped.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    /**
     * Static, so all receiver instances share one listener: setmINetworkChange replaces it and
     * removeListener clears it.
     */
    private static INetworkChange mINetworkChange;

    public static void setmINetworkChange(INetworkChange iNetworkChange) {
        mINetworkChange = iNetworkChange;
    }

    public static void removeListener() {
        mINetworkChange = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()
                || TimeUtils.getCurrentTime() - Iapplication.getInstance().getNetWorkListenerRegistTime() < 1000) {
            LogUtil.d(TAG, "onReceive::skip broadcast of the registration");
            return;
        }
        boolean isOk = NetworkUtils.isConnected();
        LogUtil.d(TAG, "onReceive::network connected is: " + isOk);
        // Read once into a local, so a removeListener between the null check and the call cannot
        // make the call hit null.
        INetworkChange listener = mINetworkChange;
        if (listener != null) {
            listener.networkChange(isOk);
        }
    }

    public interface INetworkChange {
        void networkChange(boolean isok);
    }
}
