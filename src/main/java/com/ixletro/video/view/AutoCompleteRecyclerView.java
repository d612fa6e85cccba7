package com.ixletro.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.joylibrary.utils.LogUtil;

/**
 * Width follows the laid-out children, capped at the screen width minus 300 px.
 */
public class AutoCompleteRecyclerView extends RecyclerView {
    private static final String TAG = "AutoCompleteRecyclerView";

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screen width is read only from an Activity context. Otherwise, and in the
        // three-argument constructor, the cap stays 0, so the measured width is always 0.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            mMaxLen = outSize.x;
            mVildLen = mMaxLen - 300;
        }
    }

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private int mChildLen;
    private int mMaxLen;
    private int mVildLen;

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        mChildLen=0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Uses widths from the previous layout pass plus 10 px per child, so it is 0 before
            // the first layout.
            mChildLen+=view.getWidth()+10;
        }
        LogUtil.d(TAG,"child le is: "+mChildLen);
        this.setMeasuredDimension(measureWidth(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    private int measureWidth(int measureSpec) {
        MeasureSpec.getSize(measureSpec);
        // For example, a 1080 px screen caps the width at 780 px.
        return (mChildLen<=mVildLen)?mChildLen:mVildLen;
    }
}
