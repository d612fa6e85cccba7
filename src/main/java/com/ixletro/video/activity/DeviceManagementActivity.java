/*
 * Shows the devices signed in to this account as a vertical list. onCreate wires the title bar,
 * list and adapter, registers with the message service under TAG and, when online, shows a wait
 * dialog and sends the request. The reply arrives in ResWithData, which refills the shared
 * deviceList and refreshes the adapter on the UI thread. Error and the dialog timeout only close
 * the dialog, and onDestroy removes both listeners so later replies and timeouts no longer reach
 * this screen.
 */
package com.ixletro.video.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.User;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.adapter.DeviceManagementAdatper;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * Lists the devices signed in to this account, as the server returns them for getDeviceManage
 * (reply a7778b7e).
 */
public class DeviceManagementActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "DeviceManagementActivity";

    /**
     * Handed to the adapter in onCreate and afterwards only changed in place by ResWithData,
     * always followed by notifyDataSetChanged.
     */
    private List<User.login_device_info> deviceList = new ArrayList<>();
    private DeviceManagementAdatper adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_management);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
        RecyclerView deviceRv = findViewById(R.id.device_rv);
        deviceRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceManagementAdatper(this, deviceList);
        deviceRv.setAdapter(adapter);
        // dialogTimeOut below only dismisses the wait dialog; the list stays as it was.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // Registered before the request so the reply cannot arrive unheard.
        MsgService.setDataListener(this, TAG);
        // Offline there is no dialog and no request, so the list stays empty until the screen is
        // opened again.
        if (NetworkUtils.isConnected()) {
            DialogUtils.getInstence().showDialog(this, null);
            TcpRequestHelper.getInstance().getDeviceManage();
        } else {
            toastShow(getResources().getString(R.string.no_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener by the same TAG it was registered under.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void dialogTimeOut() {
        DialogUtils.getInstence().dismiss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void ResWithData(String action, Object obj, Object lab) {
        runOnUiThread(() -> {
            // lab carries the listener tag, so replies aimed at other screens or other actions are
            // ignored; clearing before adding makes a repeated reply replace the list rather than
            // append to it.
            if (lab.toString().contains(TAG) && NettyMsgUtils.CRC_RES_DEVICE_MANAGE.equals(action)) {
                DialogUtils.getInstence().dismiss();
                deviceList.clear();
                // The payload may be the protobuf reply or a ready list; any other type leaves the
                // list empty after the clear.
                if (obj instanceof User.res_device_manage) {
                    deviceList.addAll(((User.res_device_manage) obj).getListList());
                } else if (obj instanceof List) {
                    deviceList.addAll((List<User.login_device_info>) obj);
                }
                LogUtil.d(TAG, "device count is: " + deviceList.size());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {

    }

    @Override
    public void Error(int state, String msg, Object object) {
        // No check on state or object here: any error reported while this screen is registered
        // closes the dialog and toasts its message.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            DialogUtils.getInstence().dismiss();
            ToastShow(msg);
        });
    }
}
