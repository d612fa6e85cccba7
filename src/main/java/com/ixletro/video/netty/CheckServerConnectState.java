/*
 * A singleton task that, when run, asks ServiceHandler whether the TCP server is fine and restarts
 * it if not, skipping runs that come within two seconds of the last accepted one. cancelRunable
 * removes the current instance's pending callbacks from the application's delay handler and drops
 * the singleton.
 */
package com.ixletro.video.netty;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.applicatioin.Iapplication;

public class CheckServerConnectState implements Runnable {
    private static final String TAG = "CheckServerConnectState";
    private static CheckServerConnectState instace = null;

    /**
     * Zero at first, so the first run always passes the two-second gate.
     */
    private long lastrequesttime = 0;

    private CheckServerConnectState() {

    }

    public static CheckServerConnectState getInstance() {
        synchronized (CheckServerConnectState.class) {
            if (instace == null) {
                synchronized (CheckServerConnectState.class) {
                    instace = new CheckServerConnectState();
                }
            }
            return instace;
        }
    }

    public static void cancelRunable() {
        if (instace != null) {
            LogUtil.d(TAG, "cancelRunable::stop task");
            Iapplication.getInstance().getDelyHander().removeCallbacks(instace);
        }
        // The next getInstance builds a fresh object, which resets the gate.
        instace = null;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "CheckServerConnectState::do restart server by check connect state fail");
        long currenttime = System.currentTimeMillis();
        // skip checks that come within 2 seconds of the previous one
        if (currenttime - lastrequesttime > 2000) {
            // Example: accepted runs at 1000 ms, then 2500 ms gives 1500, not over 2000, so it
            // only logs and keeps 1000 as the timestamp.
            lastrequesttime = currenttime;
            if (!ServiceHandler.getInstance().tcpServerIsOk("CheckServerConnectState_check-close")) {
                ServiceHandler.getInstance().restartServer("CheckServerConnectState");
            } else {
                LogUtil.d(TAG, "CheckServerConnectState::server ok no need restart");
            }
        } else {
            LogUtil.d(TAG, "CheckServerConnectState::time no need restart");
        }

    }
}
