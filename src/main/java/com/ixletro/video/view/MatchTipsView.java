/*
 * Shows three tip strings in a ViewPager that advances on its own every 3 seconds and loops
 * without end. The adapter adds two copy pages: page 0 repeats the last tip and page imageSize + 1
 * repeats the first, so the real tips sit at pages 1 to imageSize. The auto-advance runnable is
 * posted when the view is attached and removed when it is detached. When a swipe comes to rest on
 * a copy page, the page listener jumps without animation to the real page holding the same tip.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.video.R;

public class MatchTipsView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    //提示条数
    private int imageSize = 3;

    //记录前一个位置
    private int prePosition = 1;
    /**
     * The real page (1 to imageSize) that the selected page stands for; a copy page maps to its
     * twin.
     */
    private int modifyPosition;
    /**
     * Raw index of the last selected page, read once scrolling stops to tell whether the pager
     * rests on a copy page.
     */
    private int position;
    private Context mContext;
    /**
     * Guards against posting the runnable a second time while the view stays attached.
     */
    private boolean isRunning = false;
    private Handler handler;
    private Runnable myRunnable;

    public MatchTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_match_tips, this);
        initView();
    }

    private void initView() {
        vp = findViewById(R.id.vp);
        setData();
    }

    public void setData() {
        vp.setAdapter(new MyAdapter());
        // Starts on page 1, the first real tip, so the copy at page 0 sits to its left and a
        // backward swipe can wrap around.
        vp.setCurrentItem(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        vp.addOnPageChangeListener(this);
        if (handler == null) {
            // The handler is created on the thread that runs onAttachedToWindow, so the runnable
            // also runs there and may touch the pager.
            handler = new Handler();
        }
        if (myRunnable == null) {
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    // With imageSize 3 the last page is 4. From there the pager jumps silently
                    // to 1, which shows the same tip, then moves on to 2; otherwise it moves
                    // forward one page.
                    if (vp.getCurrentItem() == imageSize + 1) {
                        vp.setCurrentItem(1, false);
                        vp.setCurrentItem(2);
                    } else {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }
                    // Reposts itself, so the cycle repeats every 3000 ms until
                    // onDetachedFromWindow removes it.
                    handler.postDelayed(this, 3000);
                }
            };
        }
        // isRunning is cleared on detach, so the runnable is posted once per attach.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(myRunnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vp.removeOnPageChangeListener(this);
        // Without this the runnable would keep reposting itself after the view leaves the window;
        // the next attach posts it again.
        handler.removeCallbacks(myRunnable);
        isRunning = false;
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // With imageSize 3, selecting page 4 gives modifyPosition 1, page 0 gives 3, and pages 1
        // to 3 map to themselves.
        modifyPosition = position;
        this.position = position;
        if (position == imageSize + 1) {
            modifyPosition = 1;
        } else if (position == 0) {
            modifyPosition = imageSize;
        }
        if (prePosition != modifyPosition) {
            prePosition = modifyPosition;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Waiting for the idle state lets the swipe onto a copy page finish before the silent jump
        // replaces it.
        if (state == 0) {//viewpager静止
            if (position == 0 || position == imageSize + 1) {
                //这是闪现效果，去掉动画效果
                vp.setCurrentItem(modifyPosition, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer page index; unboxing a missing tag throws.
        int position = (int) view.getTag();
        vp.setCurrentItem(position);
    }

    private class MyAdapter extends PagerAdapter {

        String[] messengers;

        public MyAdapter() {
            messengers = new String[imageSize];
            messengers[0]=mContext.getResources().getString(R.string.match_tips_1);
            messengers[1]=mContext.getResources().getString(R.string.match_tips_2);
            messengers[2]=mContext.getResources().getString(R.string.match_tips_3);
        }

        @Override
        public int getCount() {
            // Two extra copy pages: 3 tips give 5 pages, numbered 0 to 4.
            return imageSize + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            //实例化条目
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_match_tip, container, false);
            TextView tvMessage = view.findViewById(R.id.plus_title_text);
            if (position == 0) {
                //显示最后一条
                tvMessage.setText(messengers[messengers.length - 1]);
            } else if (position == messengers.length + 1) {
                //显示第一条
                tvMessage.setText(messengers[0]);
            } else {
                // Real pages 1 to 3 map to array slots 0 to 2.
                tvMessage.setText(messengers[position - 1]);
            }
            //添加到父容器
            container.addView(view);
            // The inflated view is its own key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //把条目从容器中移除
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
