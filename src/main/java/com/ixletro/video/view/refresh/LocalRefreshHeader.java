/*
 * Acts as a SmartRefreshLayout pull-to-refresh header that inflates refresh_header and moves with
 * the content. The library drives it: onStateChanged picks the prompt text for the pull state, and
 * the frame animation runs from onStartAnimator until onFinish. Unlike the footer, the image and
 * text are never hidden; only the wording changes.
 */
package com.ixletro.video.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.video.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class LocalRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView re_img;
    private TextView re_tv;
    private AnimationDrawable anim;
    public LocalRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public LocalRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, true);
        re_img = (ImageView) inflate.findViewById(R.id.re_img);
        re_tv = (TextView) inflate.findViewById(R.id.re_tv);
        // The layout must give re_img an animation-list background; any other drawable fails this
        // cast with ClassCastException.
        anim = (AnimationDrawable) re_img.getBackground();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The isRunning guard keeps a repeated start from restarting the frames from the
        // beginning.
        if(!anim.isRunning())
        {
            anim.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        if(anim.isRunning())
        {
            anim.stop();
        }
        // The library waits this many milliseconds before it retracts the header after the refresh
        // ends.
        return 10;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // None shares the pull-down text, so the prompt goes back to its starting wording once
            // the header returns to rest. States not listed, such as the finish state, keep the
            // refreshing text until then.
            case None:
            case PullDownToRefresh:
                re_tv.setText(getContext().getResources().getString(R.string.drop_down_refresh));
                break;
            case Refreshing:
                // Refreshing is the state in which onStartAnimator has started the animation.
                re_tv.setText(getContext().getResources().getString(R.string.refreshing));
                break;
            case ReleaseToRefresh:
                // The pull has passed the trigger distance, so releasing now starts a refresh.
                re_tv.setText(getContext().getResources().getString(R.string.release_refresh_data));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
