/*
 * Makes a RecyclerView whose width follows its children, capped at the screen width minus 300
 * pixels. Its height is taken straight from the parent's measure spec.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.joylibrary.utils.LogUtil;

public class AutoCompleteRecyclerView extends RecyclerView {
    private static final String TAG = "AutoCompleteRecyclerView";

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxLen(context);
    }

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxLen(context);
    }

    /**
     * The cap is computed once per construction and does not change if the screen width changes
     * later.
     */
    private void initMaxLen(Context context) {
        // The screen width is read from the window manager of the given context.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mMaxLen = outSize.x;
        // Example: on a 1080-pixel-wide screen the width cap becomes 780.
        mVildLen = mMaxLen - 300;
    }
    private int mChildLen;
    private int mMaxLen;
    private int mVildLen;

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Reset each pass so the sum reflects only the current children.
        mChildLen=0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // getWidth() returns the size from the previous layout, so on the first pass children
            // count as 0 plus the 10-pixel gap each; three 100-pixel children give 330.
            mChildLen+=view.getWidth()+10;
        }
        LogUtil.d(TAG,"child le is: "+mChildLen);
        this.setMeasuredDimension(measureWidth(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    private int measureWidth(int measureSpec) {
        MeasureSpec.getSize(measureSpec);
        // Returns the smaller of the summed child width and the cap: 330 against 780 gives 330,
        // while 900 against 780 gives 780.
        return (mChildLen<=mVildLen)?mChildLen:mVildLen;
    }
}
