/*
 * Holds the app's single greenDAO database. getSingleTon lazily creates one shared instance, and
 * initGreenDao opens or upgrades the file through SqlOpenHelper and builds the DaoMaster and
 * DaoSession. Completion is signalled to a listener registered beforehand, or through the init
 * flag when none is set, so callers need to check both.
 */
package com.ixletro.data.sql;

import android.content.Context;

import com.ixletro.data.greendao.DaoMaster;
import com.ixletro.data.greendao.DaoSession;
import com.ixletro.joylibrary.utils.LogUtil;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 说明: 数据库操作类，向外提供数据操作方法
 */

public class GreenDaoHelper {

    private static final String TAG = "GreenDaoHelper";

    //数据库的名字
    private static final String DB_NAME = "pony_bat.db";

    private static GreenDaoHelper greenDaoUtils;

    //用于执行升级更新的辅助类
    private SqlOpenHelper mHelper;
    //greendao数据库的使用类
    private DaoMaster mDaoMaster;
    //初始化完成监听
    private UpGrageListener mUpGrageListener;
    //databases可以直接拿出来用
    private Database db;

    private DaoSession mDaoSession;

    /**
     * Set only when initialization ends with no listener registered, and never cleared. A listener
     * attached later can check it instead of waiting for daoComplete.
     */
    private boolean mInitState; //初始化状态位用于出现默认监听对象丢失的情况

    private GreenDaoHelper() {

    }

    public static GreenDaoHelper getSingleTon() {
        if (greenDaoUtils == null) {
            synchronized (GreenDaoHelper.class) {
                if (greenDaoUtils == null) {
                    greenDaoUtils = new GreenDaoHelper();
                }
            }
        }
        return greenDaoUtils;
    }


    /**
     * 初始化数据库
     */
    public void initGreenDao(Context context) {

        LogUtil.d(TAG, "initGreenDao is start!");

        //用于升级更新操作
        mHelper = new SqlOpenHelper(context, DB_NAME, null);

        LogUtil.d(TAG, "===============================NORMAL DATABASE==========================");
        // Opening the writable database runs SqlOpenHelper's create or upgrade step before the
        // DaoMaster is built over it.
        db = mHelper.getWritableDb();
        mDaoMaster = new DaoMaster(db);
        // With no identity scope the session caches no entities, so each query returns new
        // objects.
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);

        if (mUpGrageListener != null) {
            mUpGrageListener.daoComplete();
        } else {
            LogUtil.d(TAG, "initGreenDao::listener is null");
            mInitState = true;
        }
        LogUtil.d(TAG, "initGreenDao is end!");

    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    public Database getDb() {
        return db;
    }

    public void setUpGrageListener(UpGrageListener upGrageListener) {
        this.mUpGrageListener = upGrageListener;
    }

    public void removeListener() {
        mUpGrageListener = null;
    }

    public boolean getInitState() {
        return mInitState;
    }

    /**
     * Drops and recreates every table on the open database, erasing all rows. initGreenDao must
     * have run first, because db is null until then.
     */
    public void deleSQL() {
        DaoMaster master = new DaoMaster(db);
        DaoMaster.dropAllTables(master.getDatabase(), true);
        DaoMaster.createAllTables(master.getDatabase(), true);
    }

    public interface UpGrageListener {
        public void daoComplete();
    }
}
