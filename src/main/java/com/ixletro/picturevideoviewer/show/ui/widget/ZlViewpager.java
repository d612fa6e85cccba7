/*
 * A plain ViewPager subclass whose two constructors only pass through; the one taking AttributeSet
 * lets layouts inflate it.
 */
package com.ixletro.picturevideoviewer.show.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer's pager, used from layouts.
 */
public class ZlViewpager extends ViewPager {

    public ZlViewpager(Context context) {
        super(context);
    }

    public ZlViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
