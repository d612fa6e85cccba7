/*
 * Controls the messaging service that holds the TCP connection: binding, starting, restarting and
 * stopping it, sending through it, and clearing state on logout. startNewApiService is the entry
 * point. It records the connection index and enables connecting, then binds MsgService if no
 * instance is held, restarts the API service if the connection is down, and otherwise verifies the
 * connection with a ping. The bound instance arrives asynchronously in MsgSerivceConntion, which
 * calls startNewApiService again, so a call made before binding only sets up the binding.
 */
package com.ixletro.video.netty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.joylibrary.utils.FileUtil;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.webrtc.manager.WebRtcManager;

public class ServiceHandler {
    private static final ServiceHandler single = new ServiceHandler();
    private static final String TAG = "ServiceHandler";
    private Context context = Iapplication.getInstance();
    private MsgService msgService;
    private MsgSerivceConntion msgConn;
    private String mProxy;
    /**
     * Time in milliseconds of the last accepted restart. It starts at 0, so the first restart
     * always passes the 2-second check.
     */
    private long lastrequesttime;

    public static ServiceHandler getInstance() {
        return single;
    }

    public boolean tcpServerIsOk(String from) {
        return MsgService.AccessforInspection("ServiceHandler_tcpServerIsOk_" + from);
    }

    /**
     * Each call releases the previous connection and binds with a new one. BIND_AUTO_CREATE creates the service if it is
     * not running. Once bound, onServiceConnected calls startNewApiService again.
     */
    private void bindMsgSv() {
        if (msgConn != null) {
            try {
                // Unbinding a connection that is no longer registered throws
                // IllegalArgumentException. It is caught so that rebinding still proceeds.
                context.unbindService(msgConn);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        msgConn = new MsgSerivceConntion();
        Intent intent = new Intent(context, MsgService.class);
        context.bindService(intent, msgConn, Context.BIND_AUTO_CREATE);
    }

    public synchronized void startNewApiService(String from, int index) {
        setConnectIndex(index);
        LogUtil.d(TAG, "startNewApiService::request start service from: " + from + " and connect_index is: " + index);
        setConnectServerEnable();
        if (msgService == null) {
            LogUtil.d(TAG, "startNewApiService::server is not bind need bind");
            bindMsgSv();
        } else {
            boolean _iscon = tcpServerIsOk("ServiceHandler_startNewApiService");
            if (!_iscon) {
                LogUtil.d(TAG, "startNewApiService::server is disconnect need reconnct");
                MsgService.startApiService(context);
            } else {
                try {
                    //reset proxy
                    if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("ProxySettingsAdapter")) {
                        restartServer("ServiceHandler_startNewApiService-one");
                    } else {
                        boolean _heart_reuslt = TcpRequestHelper.getInstance().sendPing();
                        LogUtil.d(TAG, ("startNewApiService::server is connected and check heart send result is: " + _heart_reuslt));
                        if (_heart_reuslt) {
                            LogUtil.d(TAG, "startNewApiService::double check connect state in p one");
                            // Removing the pending CheckServerConnectState before posting keeps at
                            // most one check queued, running 5 seconds after the latest successful
                            // ping.
                            Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                            Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 5000);
                        } else {
                            restartServer("ServiceHandler_startNewApiService-two");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public synchronized void restartServer(String from) {
        long current = System.currentTimeMillis();
        // Restarts within 2000 ms of the last accepted one are ignored. For example, if a restart
        // was accepted at t=10000, a call at t=11500 is skipped and a call at t=12100 runs. The
        // connection is closed without stopping the service, and the API service is started again
        // 1 second later.
        if (current - lastrequesttime > 2000) {
            lastrequesttime = current;
            closeTCPServer(false, true, "restartServer_" + from);
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MsgService.startApiService(context);
                }
            }, 1000);
        } else {
            LogUtil.d(TAG, "restartServer::no need restart");
        }
    }

    /**
     * With isAllclean true, cached files, the database and both preference stores are wiped. With
     * false, only the preferences are cleared. In both cases the TCP connection is closed last and
     * the service is stopped.
     */
    public void closeAll(boolean isAllclean) {
        LogUtil.d(TAG, "=================closeAll===============");
        //clear cache
        Iapplication.getInstance().clearCache();
        //stop keeplive service
        Utils.getInstance().stopKeepLiveServer();
        //clear badge count
        Utils.getInstance().setBadgeCount(0, true);
        //clear notify
        NotifyUtils.getInstance().clearAllNotify();
        //stop call state
        WebRtcManager.ClearAllPeer();
        //clear
        if (isAllclean) {
            cleanAllData();
        } else {
            // Both stores are cleared first and the going-out flag and PWD_LOGIN login state are
            // written afterwards, so these two values survive the logout. Reversing the order
            // would erase them.
            SPCommonUtils.getInstance().Clear();
            SPUserUtils.getInstance().Clear();
            SPCommonUtils.getInstance().putWhetherToGoOut(true);
            SPCommonUtils.getInstance().setLoginState(SPCommonUtils.PWD_LOGIN);
        }

        //close tcp
        closeTCPServer(true, false, "ServiceHandler_closeAll");
    }

    private void cleanAllData() {
        //clear cache file
        FileUtil.getInstance().deleteFile(context, null);
        //delete all SQL
        GreenDaoHelper.getSingleTon().deleSQL();
        //clear all data
        SPCommonUtils.getInstance().Clear();
        SPUserUtils.getInstance().Clear();
    }

    /**
     * 新发送
     *
     * @param body
     * @param type
     * @param cmd
     * @return
     */
    public boolean newSend(Object body, String type, int cmd) {
        try {
            // Any exception from MsgService.send is caught and reported as false, the same as a
            // failed send. This variant passes no extra Bundle.
            return MsgService.send(body, type, cmd, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 新发送
     *
     * @param body
     * @param type
     * @param cmd
     * @return
     */
    public boolean newSendAddExtData(Object body, String type, int cmd, Bundle bundle) {
        try {
            // Same as newSend, but the bundle is forwarded to MsgService.send as extra data.
            return MsgService.send(body, type, cmd, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //set the connect enable for very time start new service
    private void setConnectServerEnable() {
        MsgService.setConnectServerEnable();
    }

    public void closeTCPServer(boolean isstopService, boolean isrestartSer, String from) {
        // The caller tag is prefixed so the stop can be traced in MsgService's logs.
        MsgService.stopMsgService(isstopService, isrestartSer, "_closeTCPServer_" + from);
    }


    public void setIsProxyConnect(String url) {
        // Only logs the proxy. No connection setting is changed here.
        LogUtil.d(TAG, ("setIsProxyConnect::proxy is: " + url));
    }

    private void setConnectIndex(int index) {
        MsgService.setConnect_index(index);
    }

    private int getConnectIndex() {
        return MsgService.getConnect_index();
    }

    private class MsgSerivceConntion implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored and msgService stays null.
            if (service instanceof MsgService.GetNettyClient) {
                MsgService.GetNettyClient mGetMessage = (MsgService.GetNettyClient) service;
                msgService = mGetMessage.getService();
                if (msgService != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // startForegroundNotify is called only on Android 8.0 (API 26) and later.
                        msgService.startForegroundNotify();
                    }
                    if (!(TextUtils.isEmpty(mProxy))) {
                        setIsProxyConnect(mProxy);
                    }
                    LogUtil.d(TAG, "onServiceConnected::bind server ok and connect server");
                    // With msgService now set, this second call takes the connection-check path
                    // instead of binding again.
                    startNewApiService("ServiceHandler_bindserver_reconnect", getConnectIndex());
                    mProxy = "";
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing msgService makes the next startNewApiService bind again.
            msgService = null;
        }
    }


}
