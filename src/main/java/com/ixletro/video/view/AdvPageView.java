/*
 * Shows a swipeable, auto-advancing banner of three fixed items (image, title, message), with a
 * row of dots marking the current one. The pager holds the items plus one padding page at each
 * end: page 0 repeats the last item and the final page repeats the first. When the user or the
 * timer lands on a padding page, it snaps without animation to the matching real page, which makes
 * the loop seamless. Attaching to a window registers the page listener and starts a three-second
 * timer on a Handler, and detaching removes both.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.video.R;

public class AdvPageView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vp;
    private LinearLayout positionLL;
    /**
     * Count of real items; the adapter adds two padding pages, so valid pager indexes run from 0
     * to imageSize + 1.
     */
    private int imageSize = 3;
    private int prePosition = 1;
    /**
     * Real page (1..imageSize) that the last selected index maps to; both padding pages are folded
     * onto their real twin here.
     */
    private int modifyPosition;
    /**
     * Raw index of the last selected page, padding pages included; it is read when scrolling stops
     * to decide whether to snap.
     */
    private int position;
    private Handler handler;
    private boolean isRunning = false;
    /**
     * Width and height are in pixels; the wider bar marks the selected dot and the square marks
     * the others.
     */
    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(28, 14);
    LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(14, 14);
    private Runnable myRunnable;

    public AdvPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This has to be set before init(), because init() builds the adapter through setData()
        // and the adapter's constructor reads mContext for its strings.
        mContext = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_adv_page, this);
        initView();
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        positionLL = (LinearLayout) findViewById(R.id.position_ll);
        setData();
    }

    public void setData() {
        vp.setAdapter(new MyAdapter());
        // Starting on index 1 shows the first real item and leaves page 0 in place, so the first
        // backward swipe already reaches the padding page.
        vp.setCurrentItem(1);
        initPoints();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so a detached view receives no page
        // callbacks.
        vp.addOnPageChangeListener(this);
        // 做自动轮播
        if (handler == null) {
            handler = new Handler();
        }
        if (myRunnable == null) {
            myRunnable = new Runnable() {

                @Override
                public void run() {
                    // On the last padding page (index 4 with imageSize 3) the loop jumps silently
                    // to index 1, which shows the same item, then moves on to index 2; otherwise
                    // it moves one page forward.
                    if (vp.getCurrentItem() == imageSize + 1) {
                        vp.setCurrentItem(1, false);
                        vp.setCurrentItem(2);
                    } else {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }
                    // The runnable posts itself again on each run, so the loop continues until
                    // onDetachedFromWindow removes the callbacks.
                    handler.postDelayed(myRunnable, 3000);
                }
            };
        }
        // isRunning is reset on detach, so each attach posts exactly one loop.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(myRunnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vp.removeOnPageChangeListener(this);
        if (handler != null && myRunnable != null) {
            handler.removeCallbacks(myRunnable);
        }
        isRunning = false;
    }

    private class MyAdapter extends PagerAdapter {
        int[] images = new int[imageSize];
        String[] titles = new String[imageSize];
        String[] messengers = new String[imageSize];

        public MyAdapter() {
            images[0] = R.mipmap.joy_plus_start_coin;
            images[1] = R.mipmap.joy_plus_match;
            images[2] = R.mipmap.joy_plus_ads;
            titles[0] = mContext.getResources().getString(R.string.joy_plus_coin_title);
            titles[1] = mContext.getResources().getString(R.string.joy_plus_chat_title);
            titles[2] = mContext.getResources().getString(R.string.joy_plus_ads_title);
            messengers[0] = mContext.getResources().getString(R.string.joy_plus_match_msg);
            messengers[1] = mContext.getResources().getString(R.string.joy_plus_chat_msg);
            messengers[2] = mContext.getResources().getString(R.string.joy_plus_ads_msg);


        }

        @Override
        public int getCount() {
            // With imageSize 3 this is 5 pages: indexes 1..3 are the real items and 0 and 4 are
            // padding.
            return imageSize + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 首尾两页分别显示最后一张和第一张，用于循环滑动
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_adv_page, container, false);
            ImageView plusImg = contentView.findViewById(R.id.plus_iv);
            TextView plusTitle = contentView.findViewById(R.id.plus_title_text);
            TextView plusMsg = contentView.findViewById(R.id.plus_msg_text);
            // Maps a pager index to an item: index 0 uses item 2 (the last), index 4 uses item 0,
            // and index 2 uses item 1 through position - 1.
            if (position == 0) {
                plusImg.setImageResource(images[images.length - 1]);
                plusTitle.setText(titles[titles.length - 1]);
                plusMsg.setText(messengers[messengers.length - 1]);
            } else if (position == images.length + 1) {
                plusImg.setImageResource(images[0]);
                plusTitle.setText(titles[0]);
                plusMsg.setText(messengers[0]);
            } else {
                plusImg.setImageResource(images[position - 1]);
                plusTitle.setText(titles[position - 1]);
                plusMsg.setText(messengers[position - 1]);
            }

            container.addView(contentView);
            return contentView;


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's object is its own root view, so removing it undoes the addView made in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private Context mContext;

    /**
     * Builds one dot per real item, gives the first one the bar shape and marks it selected to
     * match the start on page 1.
     */
    private void initPoints() {

        for (int i = 0; i < imageSize; i++) {
            // 创建一个点
            View pointView = new View(mContext);
            LinearLayout.LayoutParams params1 = lineLayoutParams;
            LinearLayout.LayoutParams params2 = circleLayoutParams;
            // params1 and params2 are the shared field objects rather than copies, so every dot
            // uses the same two LayoutParams and the 20-pixel margins set here apply to all of
            // them.
            params1.setMargins(20, 20, 20, 20);
            params2.setMargins(20, 20, 20, 20);
            if (i == 0) {

                pointView.setLayoutParams(lineLayoutParams);
            } else {
                pointView.setLayoutParams(circleLayoutParams);
            }
            pointView.setBackgroundResource(R.drawable.start_selsect);
            positionLL.addView(pointView);

        }
        positionLL.getChildAt(0).setSelected(true);

    }

    @Override
    public void onPageScrolled(final int i, final float v, final int i2) {
    }

    public void changeTab(int index) {
        int cout = positionLL.getChildCount();
        for (int i = 0; i < cout; i++) {
            View view = positionLL.getChildAt(i);
            // Pager index i corresponds to dot i - 1. For padding index 0 or imageSize + 1 no dot
            // matches, so all are cleared until the snap selects the real page and triggers
            // another call.
            if (i == index - 1) {
                view.setLayoutParams(lineLayoutParams);
                view.setSelected(true);
            } else {
                view.setLayoutParams(circleLayoutParams);
                view.setSelected(false);
            }
        }
    }

    @Override
    public void onPageSelected(final int i) {
        modifyPosition = i;
        position = i;
        // Example with imageSize 3: selecting 4 gives modifyPosition 1, selecting 0 gives 3, and
        // selecting 2 keeps 2.
        if (i == imageSize + 1) {
            modifyPosition = 1;
        } else if (i == 0) {
            modifyPosition = imageSize;
        }
        if (prePosition != modifyPosition) {
            prePosition = modifyPosition;

        }
        changeTab(i);

    }

    @Override
    public void onPageScrollStateChanged(final int i) {
        // State 0 is the idle state; the snap waits until the swipe or animation has settled so it
        // does not cut into a running scroll.
        if (i == 0) {
            if (position == 0 || position == imageSize + 1) {
                // Jumping without animation to the page that shows the same item makes the switch
                // invisible; it triggers onPageSelected again, which updates the dots.
                vp.setCurrentItem(modifyPosition, false);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The tag must hold an Integer pager index; a view with another tag type fails the cast.
        int i = (int) view.getTag();
        vp.setCurrentItem(i);

    }
}
