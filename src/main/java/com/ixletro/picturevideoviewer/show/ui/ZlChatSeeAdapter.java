/*
 * Feeds a ViewPager from a fragment list that the caller supplies. getItem returns the fragment at
 * a position, and getCount gives the list's size, or 0 when the list is null.
 */
package com.ixletro.picturevideoviewer.show.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The viewer's pages: one fragment per media item.
 */
public class ZlChatSeeAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ZlChatSeeAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept by reference, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
