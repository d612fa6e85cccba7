/*
 * Shows a waiting layout and listens on EventBus for String events on the main thread from
 * onCreate until onDestroy. When the event "database_upgrade" arrives (in any letter case), it
 * sets RESULT_OK and finishes itself 2000 ms later.
 */
package com.ixletro.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplicatingDataActivity extends MvpActivity {

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repdata);
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        LogUtil.d("ReplicatingDataActivity","handleMsg" +event+ "     "+System.currentTimeMillis());
        // Any other string is only logged.
        if (event.equalsIgnoreCase("database_upgrade")){
            delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void delete(){
        // The Handler is created while this event runs on the main thread, so the delayed finish
        // also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result is set before finishing, so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                AppManager.getAppManager().simpleFinishActivity(ReplicatingDataActivity.this);
            }
        },2000);
    }
}
