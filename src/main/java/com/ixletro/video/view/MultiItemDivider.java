/*
 * Draws a drawable line beneath RecyclerView children. getItemOffsets reserves mDividerHeight
 * pixels under every item, and onDrawOver paints the drawable into that gap. The line runs from
 * mDividerWidth on the left to the parent's right padding, and it skips the first count visible
 * children and the last visible one.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.video.R;

public class MultiItemDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    private int mDividerHeight ;

    private  int mDividerWidth;

    /**
     * Counts currently laid-out children, not adapter positions, so after scrolling a different
     * item is skipped.
     */
    private int count=0;//跳过几条布局
    /**
     * 默认分割线
     *
     * @param context
     * @param dividerHeight
     */
    public MultiItemDivider(Context context, int dividerHeight) {
        // This constructor leaves mDividerWidth and count at 0, so lines start at x = 0 and no
        // child is skipped.
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        mDividerHeight = dividerHeight;
    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param drawable      分割线图片
     * @param dividerHeight 分割线高度
     */
    public MultiItemDivider(Context context, Drawable drawable, int dividerHeight, int mDividerWidth, int count) {
        if(drawable==null){
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        }else{
            mDivider = drawable;
        }
        this.count = count;
        mDividerHeight = dividerHeight;
        this.mDividerWidth = mDividerWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the bottom gap, including the last, even though onDrawOver draws no line
        // there.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // mDividerWidth is used as a left inset, not as the line's width.
        int left = mDividerWidth;
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last visible child. Example: count 1 with 5 children draws lines under
        // children 1, 2 and 3.
        for (int i = count; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
