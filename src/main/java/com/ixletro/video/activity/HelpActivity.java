package com.ixletro.video.activity;

import android.os.Bundle;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.view.CustomTitleBar;

/**
 * Help page opened from the general settings ("isHelp" = true): common questions as plain text.
 */
public class HelpActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
    }
}
