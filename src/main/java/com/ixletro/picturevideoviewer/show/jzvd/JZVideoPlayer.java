package com.ixletro.picturevideoviewer.show.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The viewer's name for the Jzvd player base; its callers use the inherited statics
 * releaseAllVideos() and goOnPlayOnPause().
 */
public abstract class JZVideoPlayer extends Jzvd {

    public JZVideoPlayer(Context context) {
        super(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
