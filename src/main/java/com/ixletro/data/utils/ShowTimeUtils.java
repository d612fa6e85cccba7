package com.ixletro.data.utils;

import com.ixletro.data.greendao.LastChatTimeDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.LastChatTime;

/**
 * Decides whether a message opens a new time group in a chat, from the last message time kept
 * per peer and chat type (LastChatTime).
 */
public class ShowTimeUtils {

    /**
     * Messages closer than this to the previous one share its time header.
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * True for the first message with this peer, or one more than five minutes after the previous
     * one. The time is then kept as the peer's last message time.
     */
    public static synchronized boolean isShowTime(int peerId, int chatType, long timeMs) {
        LastChatTimeDao dao = GreenDaoHelper.getSingleTon().getmDaoSession().getLastChatTimeDao();
        LastChatTime last = dao.queryBuilder()
                .where(LastChatTimeDao.Properties.QueryId.eq(peerId), LastChatTimeDao.Properties.ChatType.eq(chatType))
                .build().forCurrentThread().unique();
        boolean show = last == null || Math.abs(timeMs - last.getTime()) > SHOW_TIME_INTERVAL;
        if (last == null) {
            last = new LastChatTime(null, peerId, chatType, timeMs);
            dao.insert(last);
        } else if (show) {
            last.setTime(timeMs);
            dao.update(last);
        }
        return show;
    }
}
