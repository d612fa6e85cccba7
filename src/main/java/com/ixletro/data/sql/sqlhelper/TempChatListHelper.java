package com.ixletro.data.sql.sqlhelper;

import com.ixletro.data.greendao.TempChatListBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatListBean;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.joylibrary.utils.LogUtil;

/**
 * Conversation rows of the temp chat list, one per peer (queryId).
 */
public class TempChatListHelper {

    private static TempChatListHelper tempChatListHelper;
    private String TAG = "TempChatListHelper";

    private TempChatListHelper() {
    }

    /**
     * The DAO of the current database session, looked up at each use.
     */
    private TempChatListBeanDao dao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatListBeanDao();
    }

    public static TempChatListHelper getSingleton() {
        synchronized (TempChatListHelper.class) {
            if (tempChatListHelper == null) {
                tempChatListHelper = new TempChatListHelper();
            }
            return tempChatListHelper;
        }
    }

    /**
     * The conversation with this peer, or null when there is none.
     */
    public TempChatListBean getTempChatListBean(int queryId) {
        return dao().queryBuilder()
                .where(TempChatListBeanDao.Properties.QueryId.eq(queryId))
                .build().forCurrentThread().unique();
    }

    /**
     * Sets the unread count of the conversation; nothing happens when there is none.
     */
    public void SetUnreadToCount(int queryId, int count) {
        TempChatListBean bean = getTempChatListBean(queryId);
        if (bean == null) {
            LogUtil.d(TAG, "SetUnreadToCount::no chat with " + queryId);
            return;
        }
        bean.setUnreadMsgCount(count);
        dao().update(bean);
    }

    /**
     * Creates or refreshes the peer's conversation from a stored message. The peer's name and
     * picture come from the message when it came from the peer, else from the profile cache.
     * A message from the peer adds one to the unread count.
     */
    synchronized void saveLastMessage(TempChatMessageBean message, String peerName, String peerAvatar, boolean peerBestNum) {
        TempChatListBean bean = getTempChatListBean(message.getFid());
        if (bean == null) {
            bean = new TempChatListBean();
            bean.setQueryId(message.getFid());
        }
        UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(message.getFid());
        if (message.getSourceType() != 1 && peerName != null) {
            bean.setNickName(peerName);
            bean.setUserAvatar(peerAvatar);
            bean.setIsBestNum(peerBestNum);
        } else if (friend != null) {
            bean.setNickName(friend.getNickname());
            bean.setUserAvatar(friend.getAvatar());
            bean.setIsBestNum(friend.getIsBestNum());
        }
        if (bean.getNickName() == null) {
            bean.setNickName(String.valueOf(message.getFid()));
        }
        // The list row reads the VIP grade unboxed.
        bean.setPlusStep(friend != null ? friend.getPlus() : 0);
        bean.setOldMessage(message.getStatus() == 0 || message.getStatus() == 91 || message.getStatus() == 92 ? message.getContent() : "");
        bean.setOldMessageTime(message.getActualTime());
        bean.setStatus(message.getStatus());
        bean.setSourceType(message.getSourceType());
        bean.setSendState(message.getState());
        bean.setIs_call(message.getStatus() == 91 || message.getStatus() == 92);
        if (message.getSourceType() != 1) {
            bean.setUnreadMsgCount(bean.getUnreadMsgCount() + 1);
        }
        dao().insertOrReplace(bean);
    }
}
