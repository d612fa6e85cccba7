/*
 * Keeps a single shared instance that holds at most one listener together with the id it is
 * interested in. The dispatch methods forward a BaseBean to that listener only when the bean's
 * msg, parsed as an integer, equals the stored id. A listener must be registered with
 * setGouprSubjectHelperListener before any dispatch has an effect, and removing it turns every
 * dispatch method into a no-op.
 */
package com.ixletro.data.sql.sqlhelper;

import com.ixletro.joylibrary.bean.requestbean.BaseBean;

public class UserGroupSubjectHelper {
    private static final String TAG = UserGroupSubjectHelper.class.getSimpleName();

    /**
     * Created lazily by getInstence and never replaced afterwards.
     */
    private static UserGroupSubjectHelper userGroupInfoBeanHelper;

    /**
     * Id matched against each bean's msg; set to -1 when the listener is removed.
     */
    public int QueryId;

    /**
     * Only one subscriber exists at a time, so registering a new one silently replaces the
     * previous one.
     */
    public GouprInfoHelperListener groGouprInfoHelperListener;

    public interface GouprInfoHelperListener {

        void updateAvatar(BaseBean baseBean);

        void updateAnonymous(BaseBean baseBean);

        void newMenberIn(BaseBean baseBean);

        void menberOut(BaseBean baseBean);

        void dissGroup(BaseBean baseBean);

        void reconnectGroupServerSuccess(BaseBean baseBean);
    }

    private UserGroupSubjectHelper() {

    }

    /**
     * The null check and the creation both run under the class lock, so concurrent callers all
     * receive the same instance.
     */
    public static UserGroupSubjectHelper getInstence() {
        synchronized (UserGroupSubjectHelper.class) {
            if (userGroupInfoBeanHelper == null) {
                synchronized (UserGroupSubjectHelper.class) {
                    userGroupInfoBeanHelper = new UserGroupSubjectHelper();
                }
            }
            return userGroupInfoBeanHelper;
        }
    }

    /**
     * Overwrites any earlier listener and id, so the last caller wins.
     */
    public void setGouprSubjectHelperListener(int id, GouprInfoHelperListener gouprInfoHelperListener) {
        groGouprInfoHelperListener = gouprInfoHelperListener;
        QueryId = id;
    }

    /**
     * Clears both fields so later dispatches are dropped at the null check.
     */
    public void removeGouprSubjectHelperListener() {
        groGouprInfoHelperListener = null;
        QueryId = -1;
    }

    public void updateAnonymous(BaseBean baseBean) {
        if (groGouprInfoHelperListener != null) {
            // Integer.valueOf parses msg as a decimal int and throws NumberFormatException on a
            // null or non-numeric msg before the listener is reached. For example, with QueryId
            // 42, msg "42" is forwarded while msg "7" is ignored.
            if (QueryId == Integer.valueOf(baseBean.getMsg())) {
                groGouprInfoHelperListener.updateAnonymous(baseBean);
            }
        }
    }

    public void excuteNewMneberIn(BaseBean remoteBeanFromNet) {
        if (groGouprInfoHelperListener != null) {
            if (QueryId == Integer.valueOf(remoteBeanFromNet.getMsg())) {
                groGouprInfoHelperListener.newMenberIn(remoteBeanFromNet);
            }
        }
    }

    public void excuteNewMneberOut(BaseBean baseBean) {
        if (groGouprInfoHelperListener != null) {
            if (QueryId == Integer.valueOf(baseBean.getMsg())) {
                groGouprInfoHelperListener.menberOut(baseBean);
            }
        }
    }

    public void excuteDissGroup(BaseBean baseBean) {
        if (groGouprInfoHelperListener != null) {
            if (QueryId == Integer.valueOf(baseBean.getMsg())) {
                groGouprInfoHelperListener.dissGroup(baseBean);
            }
        }
    }
}
