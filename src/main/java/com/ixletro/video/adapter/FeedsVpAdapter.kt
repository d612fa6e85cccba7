/*
 * Feeds a ViewPager from a caller-supplied fragment list and returns the fragment at each position
 * as it is; a null manager fails at once through the !! in the constructor.
 */
package com.ixletro.video.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * fragment viewpager adapter
 */
class FeedsVpAdapter(fm: FragmentManager?, var fragments: MutableList<Fragment>)
    : FragmentPagerAdapter(fm!!) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
