package com.ixletro.data.sql.sqlhelper;

import android.text.TextUtils;

import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.utils.ShowTimeUtils;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.TimeUtils;

import java.util.List;

/**
 * Stores the 1-to-1 temp chat messages (one row per fp) and keeps the peer's conversation row up
 * to date. The content column is encrypted by the DAO; rows read here hold the plain content.
 */
public class TempChatMessageHelper {

    private static TempChatMessageHelper tempChatMessageHelper;
    private String TAG = "TempChatMessageHelper";

    private TempChatMessageHelper() {
    }

    /**
     * The DAO of the current database session, looked up at each use.
     */
    private TempChatMessageBeanDao dao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getTempChatMessageBeanDao();
    }

    public static TempChatMessageHelper getSingleton() {
        synchronized (TempChatMessageHelper.class) {
            if (tempChatMessageHelper == null) {
                tempChatMessageHelper = new TempChatMessageHelper();
            }
            return tempChatMessageHelper;
        }
    }

    /**
     * Stores a sent (sourceType 1) or received message; the row's fid is the peer. A message whose
     * fp is stored already replaces that row. A read receipt (status 9) of a stored message
     * returns that message unchanged.
     */
    public synchronized TempChatMessageBean insertData(boolean isOffline, ChatMessageHelperBean helperBean) {
        ChatMessageBean message = helperBean.getChatMessageBean();
        int sourceType = helperBean.getSourceType();
        TempChatMessageBean row = getOneMessage(message.getFp());
        boolean stored = row != null;
        if (row != null && message.getStatus() == 9) {
            return row;
        }
        if (row == null) {
            row = new TempChatMessageBean();
            row.setFp(message.getFp());
        }
        row.setFid(sourceType == 1 ? message.getToUid() : message.getUid());
        row.setContent(message.getContent());
        row.setStatus(message.getStatus());
        row.setSourceType(sourceType);
        row.setState(helperBean.getState());
        row.setActualTime(message.getTime());
        row.setIsShowTime(helperBean.isShowTime());
        row.setLocalPath(helperBean.getLocalpath());
        dao().insertOrReplace(row);
        LogUtil.d(TAG, "insertData::fp is: " + row.getFp() + " and status is: " + row.getStatus() + " and is_offline is: " + isOffline);
        if (message.getStatus() >= 0 && message.getStatus() != 9 && !(stored && sourceType != 1)) {
            TempChatListHelper.getSingleton().saveLastMessage(row, message.getNickname(), message.getUrlPath(), message.isBestNum());
        }
        return row;
    }

    /**
     * Stores rows in one transaction; a row without an id that has a stored twin (same fp)
     * replaces it.
     */
    public synchronized void insertList(List<TempChatMessageBean> list) {
        for (TempChatMessageBean bean : list) {
            if (bean.getId() == null) {
                TempChatMessageBean stored = getOneMessage(bean.getFp());
                if (stored != null) {
                    bean.setId(stored.getId());
                }
            }
        }
        dao().insertOrReplaceInTx(list);
    }

    /**
     * Stores a voice (91) or video (92) call record; tip is its text. The caller's own record has
     * sourceType 1. showInChatList also refreshes the peer's conversation.
     */
    public synchronized TempChatMessageBean insertCallData(boolean selfIsCaller, boolean isOffline, boolean isRemainOffline, String fp, int fid,
                                                           int status, int callState, boolean showInChatList, String tip, ChatMessageBean message) {
        long time = message != null && message.getTime() > 0 ? message.getTime() : TimeUtils.getCurrentTime();
        TempChatMessageBean row = getOneMessage(fp);
        if (row == null) {
            row = new TempChatMessageBean();
            row.setFp(fp);
        }
        row.setFid(fid);
        row.setStatus(status);
        row.setCall_state(callState);
        row.setCall_time("0s");
        row.setContent(tip);
        row.setSourceType(selfIsCaller ? 1 : 2);
        row.setState(selfIsCaller ? 1 : 5);
        row.setActualTime(time);
        row.setIsShowTime(ShowTimeUtils.isShowTime(fid, 1, time));
        dao().insertOrReplace(row);
        LogUtil.d(TAG, "insertCallData::fp is: " + fp + " and is_offline is: " + isOffline + " and remain_offline is: " + isRemainOffline);
        if (showInChatList) {
            TempChatListHelper.getSingleton().saveLastMessage(row,
                    message != null ? message.getNickname() : null, message != null ? message.getUrlPath() : null,
                    message != null && message.isBestNum());
        }
        return row;
    }

    public synchronized void modifyCallState(String fp, int status, int callState, String callTime) {
        TempChatMessageBean row = getOneMessage(fp);
        if (row == null) {
            LogUtil.d(TAG, "modifyCallState::no message " + fp);
            return;
        }
        row.setStatus(status);
        row.setCall_state(callState);
        row.setCall_time(callTime);
        dao().update(row);
    }

    /**
     * progress runs from 0 to 1.
     */
    public synchronized void modifyMessageProgress(String fp, double progress) {
        TempChatMessageBean row = getOneMessage(fp);
        if (row != null) {
            row.setProgress(progress);
            dao().update(row);
        }
    }

    public synchronized void modifyMessageState(String fp, int state) {
        TempChatMessageBean row = getOneMessage(fp);
        if (row != null) {
            row.setState(state);
            dao().update(row);
        }
    }

    /**
     * Marks a burn-after-reading message as read.
     */
    public synchronized void changeTimeMsgReadStatus(String fp) {
        TempChatMessageBean row = getOneMessage(fp);
        if (row != null) {
            row.setTimeMsgRead(true);
            dao().update(row);
        }
    }

    /**
     * Own messages still marked as sending (state 3), for example when the app was closed during
     * the send, become failed (state 2).
     */
    public synchronized void checkSendFailMsgState() {
        List<TempChatMessageBean> list = dao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.SourceType.eq(1), TempChatMessageBeanDao.Properties.State.eq(3))
                .build().forCurrentThread().list();
        for (TempChatMessageBean row : list) {
            row.setState(2);
        }
        if (!list.isEmpty()) {
            dao().updateInTx(list);
        }
    }

    /**
     * Messages of one status (1 image, 3 video, 6 file), newest first.
     */
    public List<TempChatMessageBean> getFileList(int status) {
        return dao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Status.eq(status))
                .orderDesc(TempChatMessageBeanDao.Properties.ActualTime)
                .build().forCurrentThread().list();
    }

    /**
     * The message with this fp, or null.
     */
    public TempChatMessageBean getOneMessage(String fp) {
        if (TextUtils.isEmpty(fp)) {
            return null;
        }
        return dao().queryBuilder()
                .where(TempChatMessageBeanDao.Properties.Fp.eq(fp))
                .limit(1)
                .build().forCurrentThread().unique();
    }

    /**
     * Saves a row read before (it keeps its id); a row without an id is stored as new.
     */
    public synchronized void upData(TempChatMessageBean row) {
        if (row.getId() == null) {
            dao().insertOrReplace(row);
        } else {
            dao().update(row);
        }
    }
}
