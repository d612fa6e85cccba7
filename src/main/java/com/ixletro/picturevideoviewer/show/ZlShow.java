package com.ixletro.picturevideoviewer.show;

import android.content.Context;

/**
 * Entry point of the media viewer: Init keeps the application context for the viewer's classes.
 */
public class ZlShow {
    private static Context sContext;

    public static void Init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
