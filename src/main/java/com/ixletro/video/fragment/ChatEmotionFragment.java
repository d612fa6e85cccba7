/*
 * Splits the names of the emotion map into grid pages of twenty, each page followed by its delete
 * cell, and puts the grids into a ViewPager whose page count and current page drive the indicator.
 * Every grid shares the click listener from GlobalOnItemClickManagerUtils. All pages are built in
 * initData and reused by the pager adapter.
 */
package com.ixletro.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixletro.video.R;
import com.ixletro.video.adapter.EmotionGridViewAdapter;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.utils.EmotionUtils;
import com.ixletro.video.utils.GlobalOnItemClickManagerUtils;
import com.ixletro.video.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji input: the names of EmotionUtils.EMOTION_STATIC_MAP in pages of three rows of seven, the
 * last cell of each page a delete key. A tap goes through GlobalOnItemClickManagerUtils into the
 * EditText attached there. The indicator marks the current page.
 */
public class ChatEmotionFragment extends BaseFragment {

    private static final int COLUMNS = 7;
    /**
     * Three rows of seven make 21 cells; one is kept for the delete key, so each page holds 20
     * names.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;

    ViewPager fragmentChatVp;
    IndicatorView fragmentChatGroup;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        return View.inflate(context, R.layout.fragment_chat_emotion, null);
    }

    @Override
    public View initData() {
        // Each cell is a square one seventh of the screen width wide, e.g. 1080 / 7 = 154 pixels.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        List<String> names = new ArrayList<>(EmotionUtils.EMOTION_STATIC_MAP.keySet());
        List<View> pages = new ArrayList<>();
        // Example: 50 names give pages starting at 0, 20 and 40, holding 20, 20 and 10 names; the
        // last page has 11 cells.
        for (int start = 0; start < names.size(); start += PAGE_SIZE) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(COLUMNS);
            // subList is a view over names, and Math.min keeps the last page from running past the
            // end.
            gridView.setAdapter(new EmotionGridViewAdapter(context, names.subList(start, Math.min(start + PAGE_SIZE, names.size())), itemWidth));
            gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener());
            pages.add(gridView);
        }
        fragmentChatVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same prebuilt grid is added to the container each time and removed again in
                // destroyItem; no new views are created.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The indicator is given the same page count as the pager.
        fragmentChatGroup.setCount(pages.size());
        fragmentChatVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentChatGroup.setCurrent(position);
            }
        });
        // Returns null; the layout comes from initView.
        return null;
    }
}
