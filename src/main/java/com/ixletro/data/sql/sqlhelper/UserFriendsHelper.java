package com.ixletro.data.sql.sqlhelper;

import android.text.TextUtils;

import com.ixletro.data.greendao.UserBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.UserBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.joylibrary.utils.LogUtil;

/**
 * Local cache of peer profiles (UserBean rows keyed by the peer uid).
 */
public class UserFriendsHelper {

    private static UserFriendsHelper userFriendsHelper;
    private String TAG = "UserFriendsHelper";
    private IRefreshUserInfo mRefreshUserInfo;

    public interface IRefreshUserInfo {
        void refreshUserInf();
    }

    private UserFriendsHelper() {
    }

    /**
     * The DAO of the current database session, looked up at each use.
     */
    private UserBeanDao dao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserBeanDao();
    }

    public static UserFriendsHelper getSingleton() {
        synchronized (UserFriendsHelper.class) {
            if (userFriendsHelper == null) {
                userFriendsHelper = new UserFriendsHelper();
            }
            return userFriendsHelper;
        }
    }

    /**
     * Stores the profile of bean.getFid(). Empty texts and zero numbers of the new bean keep what
     * an earlier record of the same peer held, so a partial record does not wipe a fuller one.
     */
    public synchronized void InsertData(UserFriendsInfoBean bean) {
        if (bean == null || bean.getFid() == 0) {
            LogUtil.d(TAG, "InsertData::no fid");
            return;
        }
        UserBean row = dao().load((long) bean.getFid());
        if (row == null) {
            row = new UserBean();
            row.setId((long) bean.getFid());
            // no avatar is an empty one, as the server's records carry it
            row.setAvatar("");
        }
        if (!TextUtils.isEmpty(bean.getNickname())) row.setNickname(bean.getNickname());
        if (!TextUtils.isEmpty(bean.getRemark())) row.setRemark(bean.getRemark());
        if (!TextUtils.isEmpty(bean.getAvatar())) row.setAvatar(bean.getAvatar());
        if (bean.getIsBestNum()) row.setIsBestNum(true);
        if (bean.getPlus() != 0) row.setPlus(bean.getPlus());
        if (!TextUtils.isEmpty(bean.getPlusCircle())) row.setPlusCircle(bean.getPlusCircle());
        if (bean.getGender() != 0) row.setGender(bean.getGender());
        if (!TextUtils.isEmpty(bean.getAge())) row.setAge(bean.getAge());
        if (!TextUtils.isEmpty(bean.getRegain())) row.setRegain(bean.getRegain());
        dao().insertOrReplace(row);
        if (mRefreshUserInfo != null) {
            mRefreshUserInfo.refreshUserInf();
        }
    }

    /**
     * The cached profile of fid, or null when none is stored.
     */
    public UserFriendsInfoBean getUserFriendsInfoBean(int fid) {
        UserBean row = dao().load((long) fid);
        return row == null ? null : new UserFriendsInfoBean(row);
    }

    public void removeRefreshUserInfo() {
        mRefreshUserInfo = null;
    }
}
