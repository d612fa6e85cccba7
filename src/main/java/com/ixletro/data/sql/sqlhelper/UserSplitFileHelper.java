/*
 * Stores the pieces of a split file as greenDAO rows, each tagged with the current user's uid, a
 * load hash, a per-piece hash, a request type, an index, a total, and optional data. Every query
 * and delete filters by the uid read from SPUserUtils at call time, so rows of other users are
 * never seen or removed. A row whose data is null is a pending piece, and a row with data is a
 * received piece; the query methods split on that column. Pieces are added through insertPerFile,
 * filled in through updatePerFile, and removed by load hash, piece hash, fp, or in bulk.
 */
package com.ixletro.data.sql.sqlhelper;

import com.ixletro.data.greendao.UserSplitFileBeanDao;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.UserSplitFileBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;

import java.util.List;

public class UserSplitFileHelper {

    /**
     * Lazily created single instance shared by all callers.
     */
    private static UserSplitFileHelper userSplitFileHelper;
    private String TAG="UserSplitFileHelper";
    /**
     * Obtained once from the shared DAO session and used by every method.
     */
    private UserSplitFileBeanDao userSplitFileBeanDao;

    private UserSplitFileHelper() {
        // The session in GreenDaoHelper must already be set up before the first getInstence call,
        // or construction fails here.
        userSplitFileBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSplitFileBeanDao();
    }

    /**
     * The null check and the creation run under the class lock, so only one instance and one DAO
     * lookup ever happen.
     */
    public static UserSplitFileHelper getInstence() {
        synchronized (UserSplitFileHelper.class) {
            if (userSplitFileHelper == null) {
                synchronized (UserSplitFileHelper.class) {
                    userSplitFileHelper = new UserSplitFileHelper();
                }
            }
            return userSplitFileHelper;
        }
    }

    /**
     * Data may be null, which stores a placeholder row that the Data.isNull queries later report
     * as incomplete. The uid is taken from the current user at insert time, not passed in.
     */
    public void insertPerFile(String from, String mPerHash, int requestType, String mLoadHash, byte[] data, int index,
                              String fileExtension, int total, String fp, boolean encry,int chat_type) {
        LogUtil.d(TAG, "insertPerFile::from is: " + from + " and fileextension is: " + fileExtension + " and perhash is: " + mPerHash +
                " and request type is: " + requestType + " and fp is: " + fp + " loadhash:" + mLoadHash);

        // If a row with the same uid, per hash, load hash and request type already exists, nothing
        // is written. A second insert carrying data therefore does not fill an existing
        // placeholder; updatePerFile must be used for that.
        UserSplitFileBean userPermissionBean = queryPerFile(mPerHash, mLoadHash, requestType);
        if (userPermissionBean != null) {
            LogUtil.d(TAG, "insertPerFile::the same data");
            return;
        }

        UserSplitFileBean userSplitFileBean = new UserSplitFileBean();
        userSplitFileBean.setMPerHash(mPerHash);
        userSplitFileBean.setRequestType(requestType);
        userSplitFileBean.setMLoadHash(mLoadHash);
        userSplitFileBean.setTotal(total);
        // Leaving data unset keeps the Data column null, which marks the piece as still missing.
        if (data != null)
            userSplitFileBean.setData(data);
        userSplitFileBean.setIndex(index);
        userSplitFileBean.setUid(SPUserUtils.getInstance().getUid());
        userSplitFileBean.setFileextension(fileExtension);
        userSplitFileBean.setFp(fp);
        userSplitFileBean.setEncry(encry);
        userSplitFileBean.setChatType(chat_type);

        userSplitFileBeanDao.insertOrReplace(userSplitFileBean);
    }

    public UserSplitFileBean queryLoadHashFile(String mLoadHash){
        UserSplitFileBean userSplitFileBean;
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches. This method therefore expects at most one row per load hash for the current
        // user.
        userSplitFileBean =
                userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash)).
                        build().forCurrentThread().unique();
        if (userSplitFileBean != null) {
            return userSplitFileBean;
        }
        LogUtil.d(TAG, "queryPerFile::get request entity is null");
        return null;

    }

    /**
     * Looks up one exact piece by uid, per hash, load hash and type. It is also used by
     * insertPerFile as a duplicate check, and unique() throws if several rows share these four
     * values.
     */
    public UserSplitFileBean queryPerFile(String mPerHash, String mLoadHash, int requestType) {
        UserSplitFileBean userSplitFileBean;
        userSplitFileBean =
                userSplitFileBeanDao.queryBuilder().where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserSplitFileBeanDao.Properties.MPerHash.eq(mPerHash),
                        UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash), UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).
                        build().forCurrentThread().unique();
        if (userSplitFileBean != null) {
            return userSplitFileBean;
        }
        LogUtil.e(TAG, "queryPerFile::get request entity is null");
        return null;
    }

    /**
     * Rows come back in ascending Index order, so pieces can be joined in sequence. When nothing
     * matches, greenDAO returns an empty list, and that empty list is what the caller receives.
     */
    public List<UserSplitFileBean> queryAllPerFile(String mLoadHash, int requestType) {
        List<UserSplitFileBean> userSplitFileBeans;
        userSplitFileBeans =
                userSplitFileBeanDao.queryBuilder().
                        where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                                UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).
                        orderAsc(UserSplitFileBeanDao.Properties.Index).
                        build().forCurrentThread().list();

        if (userSplitFileBeans != null) {
            return userSplitFileBeans;
        }

        LogUtil.d(TAG, "queryAllPerFile::get request list is null");
        return null;
    }

    /**
     * Counts only rows whose Total is not 0. For example, three rows with totals 5, 5 and 0 give a
     * count of 2. The ordering has no effect on the count.
     */
    public int queryAllPerFileCount(String mLoadHash, int requestType) {
        List<UserSplitFileBean> userSplitFileBeans;
        userSplitFileBeans =
                userSplitFileBeanDao.queryBuilder().
                        where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                                UserSplitFileBeanDao.Properties.Total.notEq(0),
                                UserSplitFileBeanDao.Properties.RequestType.eq(requestType)).
                        orderAsc(UserSplitFileBeanDao.Properties.Index).
                        build().forCurrentThread().list();

        return userSplitFileBeans.size();
    }

    /**
     * No ordering is applied, so the returned row is whichever pending piece the database yields
     * first, not necessarily the one with the lowest index.
     */
    public UserSplitFileBean qureyUnCompletePerFile(String mLoadHash, int requestType) {
        List<UserSplitFileBean> userSplitFileBeans;
        userSplitFileBeans =
                userSplitFileBeanDao.queryBuilder().
                        where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                                UserSplitFileBeanDao.Properties.RequestType.eq(requestType),
                                UserSplitFileBeanDao.Properties.Data.isNull()).
                        build().forCurrentThread().list();

        if (userSplitFileBeans != null && userSplitFileBeans.size() > 0) {
            LogUtil.d(TAG, "qureyUnCompletePerFile::uncomplete file len is: " + userSplitFileBeans.size());
            return userSplitFileBeans.get(0);
        }

        return null;
    }

    /**
     * Returns null instead of an empty list when no received piece exists, so callers must check
     * for null before iterating.
     */
    public List<UserSplitFileBean> qureyAllCompletePerFile(String mLoadHash, int requestType) {
        List<UserSplitFileBean> userSplitFileBeans;
        userSplitFileBeans =
                userSplitFileBeanDao.queryBuilder().
                        where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                                UserSplitFileBeanDao.Properties.RequestType.eq(requestType),
                                UserSplitFileBeanDao.Properties.Data.isNotNull()).
                        build().forCurrentThread().list();

        if (userSplitFileBeans != null && userSplitFileBeans.size() > 0) {
            return userSplitFileBeans;
        }

        LogUtil.d(TAG, "qureyAllCompletePerFile::get request list is null");
        return null;
    }

    /**
     * Same filter as qureyUnCompletePerFile but returns every pending piece, or null when there
     * are none.
     */
    public List<UserSplitFileBean> qureyAllUnCompletePerFile(String mLoadHash, int requestType) {
        List<UserSplitFileBean> userSplitFileBeans;
        userSplitFileBeans =
                userSplitFileBeanDao.queryBuilder().
                        where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                                UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                                UserSplitFileBeanDao.Properties.RequestType.eq(requestType),
                                UserSplitFileBeanDao.Properties.Data.isNull()).
                        build().forCurrentThread().list();

        if (userSplitFileBeans != null && userSplitFileBeans.size() > 0) {
            return userSplitFileBeans;
        }

        LogUtil.d(TAG, "qureyAllUnCompletePerFile::get request list is null");
        return null;
    }


    /**
     * Removes every piece of one load hash and type in a single transaction. Exceptions are
     * printed and swallowed, so the caller cannot tell whether the delete succeeded.
     */
    public void deleteAllPerFile(String mLoadHash, int requestType) {
        try {
            List<UserSplitFileBean> userSplitFileBeans = userSplitFileBeanDao.queryBuilder()
                    .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                            UserSplitFileBeanDao.Properties.MLoadHash.eq(mLoadHash),
                            UserSplitFileBeanDao.Properties.RequestType.eq(requestType))
                    .build().forCurrentThread().list();
            if (userSplitFileBeans != null) {
                userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches on per hash alone, so pieces with that hash are removed under every load hash of the
     * current user.
     */
    public void deletPerFile(String mPerHash, int requestType) {
        try {
            List<UserSplitFileBean> userSplitFileBeans = userSplitFileBeanDao.queryBuilder()
                    .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                            UserSplitFileBeanDao.Properties.MPerHash.eq(mPerHash),
                            UserSplitFileBeanDao.Properties.RequestType.eq(requestType))
                    .build().forCurrentThread().list();
            if (userSplitFileBeans != null) {
                userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * greenDAO updates by primary key, so the bean must come from one of the queries above rather
     * than being newly built.
     */
    public void updatePerFile(UserSplitFileBean userSplitFileBean) {
        LogUtil.d(TAG, "updatePerFile::update file bean");
        userSplitFileBeanDao.update(userSplitFileBean);
    }

    /**
     * Removes the current user's rows with this fp across all request types and load hashes,
     * swallowing any exception.
     */
    public void deleteDataByFp(String fp) {
        try {
            List<UserSplitFileBean> userSplitFileBeans = userSplitFileBeanDao.queryBuilder()
                    .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                            , UserSplitFileBeanDao.Properties.Fp.eq(fp))
                    .build().forCurrentThread().list();
            if (userSplitFileBeans != null) {
                userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Deletes up to 1000 request-type-0 records of the current user on a background thread
    public void deleteAllFile(){
          // The work runs on a pool thread, so this method returns before anything is deleted.
          // Each call removes at most one batch, and a caller with more rows must call it again.
          ThreadPoolUtil.execute(new Runnable() {
              @Override
              public void run() {
                  try {
                      // Each run starts from offset 0. Because the previous batch has already been
                      // deleted, repeated calls work through the remaining rows.
                      List<UserSplitFileBean> userSplitFileBeans = userSplitFileBeanDao.queryBuilder()
                              .where(UserSplitFileBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                                      , UserSplitFileBeanDao.Properties.RequestType.eq(0))
                              .offset(0)
                              .limit(1000)
                              .build().forCurrentThread().list();
                      if (userSplitFileBeans != null) {
                          LogUtil.d(TAG,"deleteAllFile list size:"+userSplitFileBeans.size());
                          if (userSplitFileBeans.size() <= 1000) {
                              // The whole batch is removed in one transaction, so a failure leaves
                              // none of it deleted.
                              userSplitFileBeanDao.deleteInTx(userSplitFileBeans);
                          }else {
                              List<UserSplitFileBean> userSplitFileBeans1 = userSplitFileBeans.subList(0,1000);
                              LogUtil.d(TAG,"deleteAllFile userSplitFileBeans size:"+userSplitFileBeans1.size());
                              userSplitFileBeanDao.deleteInTx(userSplitFileBeans1);
                          }
                      }else {
                          LogUtil.d(TAG,"deleteAllFile no data");
                      }
                  }catch (Exception e){
                      e.printStackTrace();
                  }
              }
          });
    }


}
