/*
 * Opens the greenDAO database and handles schema upgrades. When the version increases, it hands
 * the listed DAO classes to MigrationHelper, whose listener drops and recreates the tables through
 * DaoMaster.
 */
package com.ixletro.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.ixletro.data.greendao.DaoMaster;
import com.ixletro.data.greendao.LastChatTimeDao;
import com.ixletro.data.greendao.TempChatListBeanDao;
import com.ixletro.data.greendao.TempChatMessageBeanDao;
import com.ixletro.data.greendao.TempChatRemainOfflineDao;
import com.ixletro.data.greendao.UserBeanDao;
import com.ixletro.data.greendao.UserSettingsBeanDao;
import com.ixletro.data.greendao.UserSplitFileBeanDao;
import com.ixletro.joylibrary.utils.LogUtil;

import org.greenrobot.greendao.database.Database;

public class SqlOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "SqlOpenHelper";

    public SqlOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // MigrationHelper.DEBUG is static, so each construction sets migration logging for the
        // whole process; only the Level_HIGH log level turns it on.
        if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
            MigrationHelper.DEBUG = true;
        } else  {
            MigrationHelper.DEBUG = false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtil.d(TAG, "onUpgrade newV:" + newVersion + " oldV:" + oldVersion);

        // Nothing is migrated unless the new schema version is strictly greater than the old one.
        if (newVersion > oldVersion) {
            // Only the DAO classes listed at the end are passed to the migration, so a new
            // entity's DAO has to be added to that list.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    LogUtil.d(TAG, "================onCreateAllTables================");
                    // DaoMaster's create and drop methods act on all of its tables, not only on
                    // the listed DAOs.
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    LogUtil.d(TAG, "================onDropAllTables================");
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, LastChatTimeDao.class,
                    TempChatListBeanDao.class,
                    TempChatMessageBeanDao.class,
                    TempChatRemainOfflineDao.class,
                    UserBeanDao.class,
                    UserSettingsBeanDao.class,
                    UserSplitFileBeanDao.class
            );
        }
    }
}
