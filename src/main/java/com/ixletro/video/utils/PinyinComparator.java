/*
 * Orders friends by sort letter: null beans come first, then empty letters, then "@", then other
 * letters in String order, with "#" last.
 */
package com.ixletro.video.utils;

import android.text.TextUtils;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserFriendsInfoBean> {
    @Override
    public int compare(UserFriendsInfoBean o1, UserFriendsInfoBean o2) {
        if (o1 == null)
            return o2 == null ? 0 : -1;
        if (o2 == null)
            return 1;
        if (TextUtils.isEmpty(o1.getSortLetter()))
            return TextUtils.isEmpty(o2.getSortLetter()) ? 0 : -1;
        if (TextUtils.isEmpty(o2.getSortLetter()))
            return 1;
        // Case is ignored only for equality: "a" ties with "A", but "a".compareTo("B") is
        // positive, so "a" sorts after "B".
        if (o1.getSortLetter().equalsIgnoreCase(o2.getSortLetter()))
            return 0;
        if ("@".equals(o1.getSortLetter()) || "#".equals(o2.getSortLetter()))
            return -1;
        else if ("#".equals(o1.getSortLetter()) || "@".equals(o2.getSortLetter()))
            return 1;
        else {
            int result = o1.getSortLetter().compareTo(o2.getSortLetter());
            // Reduces the compareTo difference to -1, 0 or 1.
            return result > 0 ? 1 : result < 0 ? -1 : 0;
        }
    }
}
