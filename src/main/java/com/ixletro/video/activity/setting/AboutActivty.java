/*
 * Shows the about page with a title bar that finishes the screen, and fills the version line with
 * "v" followed by the versionName the package manager reports for this app's own package.
 */
package com.ixletro.video.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.view.CustomTitleBar;

/**
 * About page: app name and the installed version.
 */
public class AboutActivty extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
        TextView versionTv = findViewById(R.id.about_version_tv);
        // getPackageInfo declares NameNotFoundException; if it is thrown, only the stack trace is
        // printed and the version text keeps its layout value.
        try {
            versionTv.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
