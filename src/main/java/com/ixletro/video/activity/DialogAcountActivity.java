/*
 * Shows a dialog-styled screen that the back key does not close and whose only action sends the
 * user to the login screen. Tapping BindTv starts PonyLoginActivity with code 4 in a new task,
 * then finishes every activity that AppManager tracks. Any activity result finishes this screen.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;

public class DialogAcountActivity extends MvpActivity {

    @BindView(R.id.tiTv)
    TextView tiTv;
    @BindView(R.id.titleTv)
    TextView titleTv;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_hazard);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.BindTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.BindTv:
                Intent intent = new Intent( DialogAcountActivity.this, PonyLoginActivity.class);
                intent.putExtra("code", 4);
                // The login activity is started before finishAllActivity runs, so the login screen
                // is already launching when the tracked activities close.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager.getAppManager().simpleStartActivity(DialogAcountActivity.this, intent);
                AppManager.getAppManager().finishAllActivity();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppManager.getAppManager().simpleFinishActivity(DialogAcountActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base handling of the back key, so the
        // default back action is not started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
