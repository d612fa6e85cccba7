/*
 * Acts as a SmartRefreshLayout load-more footer that inflates refresh_footer and moves with the
 * content. The library drives it: onStateChanged sets the hint text for the current drag state,
 * onStartAnimator shows the image and starts its frame animation when loading begins, and onFinish
 * hides and stops it. The text is hidden while loading, so only the animation shows then.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class LocalRefreshFooter extends LinearLayout implements RefreshFooter {
    private ImageView re_img;
    private TextView re_tv;
    private AnimationDrawable anim;
    public LocalRefreshFooter(Context context) {
        super(context);
        initView(context);
    }

    public LocalRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, true);
        re_tv = (TextView) inflate.findViewById(R.id.default_footer_title);
        re_img = (ImageView) inflate.findViewById(R.id.re_img);
        // The layout must give re_img an animation-list background; any other drawable fails this
        // cast with ClassCastException when the view is built.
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
        // Translate moves the footer with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The image is visible only from here until onFinish; the isRunning check avoids
        // restarting an animation that is already running.
        re_img.setVisibility(VISIBLE);
        if(!anim.isRunning())
        {
            anim.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        re_img.setVisibility(GONE);
        if(anim.isRunning())
        {
            anim.stop();
        }
        // SmartRefreshLayout reads this as the delay in milliseconds before it retracts the
        // footer.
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
        // ReleaseToLoad shows do_show_more_chat, PullUpToLoad and None show show_more_chat, and
        // Loading hides the text. Other states keep whatever text and visibility the last matching
        // case set.
        switch (newState) {
            case ReleaseToLoad:
                re_tv.setVisibility(VISIBLE);
                re_tv.setText(getContext().getResources().getString(R.string.do_show_more_chat));
                break;

            case PullUpToLoad:
                re_tv.setVisibility(VISIBLE);
                re_tv.setText(getContext().getResources().getString(R.string.show_more_chat));
                break;
            // None makes the text visible again after Loading hid it, so the next pull starts with
            // the prompt.
            case None:
                re_tv.setVisibility(VISIBLE);
                re_tv.setText(getContext().getResources().getString(R.string.show_more_chat));
                break;
            case Loading:
                re_tv.setVisibility(GONE);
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

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The flag is neither stored nor displayed, and every call returns true.
        return true;
    }
}
