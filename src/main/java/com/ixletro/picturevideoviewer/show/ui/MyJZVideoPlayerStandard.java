package com.ixletro.picturevideoviewer.show.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The viewer's video player: JzvdStd with the names its callers use (thumbImageView for the poster,
 * mSurfaceContainer for the video surface, setUp(url, screen), release()).
 */
public class MyJZVideoPlayerStandard extends JzvdStd {
    public ImageView thumbImageView;
    public View mSurfaceContainer;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
        bindViews();
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    private void bindViews() {
        thumbImageView = posterImageView;
        mSurfaceContainer = textureViewContainer;
    }

    public void setUp(String url, int screen) {
        setUp(url, "", screen);
    }

    /**
     * Releases the playback when this player is the one playing.
     */
    public void release() {
        if (Jzvd.CURRENT_JZVD == this) {
            Jzvd.releaseAllVideos();
        }
    }
}
