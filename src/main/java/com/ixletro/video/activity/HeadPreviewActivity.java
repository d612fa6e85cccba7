/*
 * Loads the avatar URL from the launching intent into a full-screen image with Glide, caching it
 * on disk and showing the app logo if the load fails. Taps on the image or on its frame finish the
 * screen.
 */
package com.ixletro.video.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;

/**
 * Full-screen preview of an avatar URL (extra "avatar"). A tap anywhere closes it.
 */
public class HeadPreviewActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_preview);
        String avatar = getIntent().getStringExtra("avatar");
        ImageView headIv = findViewById(R.id.head_preview_iv);
        Glide.with(this)
                .load(avatar)
                .error(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headIv);
        findViewById(R.id.head_preview_fl).setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
        headIv.setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
    }
}
