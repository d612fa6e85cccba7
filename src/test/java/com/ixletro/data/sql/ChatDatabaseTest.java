/*
 * Exercises the greenDAO storage layer under Robolectric. A chat message inserted through
 * TempChatMessageHelper is stored encrypted but read back in plain text, and it also creates a
 * chat-list entry. Split-file pieces are inserted and queried by completion. A database file one
 * schema version old is upgraded with its rows kept. setUp clears the static singletons so each
 * test's helpers reopen DAOs on the new Robolectric database. initGreenDao runs before any helper
 * is used.
 */
package com.ixletro.data.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixletro.data.greendao.DaoMaster;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatListHelper;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.utils.SPCommonBase;
import com.ixletro.joylibrary.utils.SPUserBase;
import com.ixletro.joylibrary.utils.SPUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The database through the first commit's GreenDaoHelper/SqlOpenHelper and the helpers above it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDatabaseTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SPCommonBase.initContent(context);
        SPUserBase.initContent(context);
        // The helpers are process-wide singletons holding the DAOs of one database.
        reset(GreenDaoHelper.class, "greenDaoUtils");
        reset(TempChatMessageHelper.class, "tempChatMessageHelper");
        reset(TempChatListHelper.class, "tempChatListHelper");
        reset(UserFriendsHelper.class, "userFriendsHelper");
        reset(UserSplitFileHelper.class, "userSplitFileHelper");
    }

    /**
     * Nulls a private static field by reflection; f.set(null, ...) only works on a static field,
     * so a renamed or non-static field makes setUp throw.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void chatRowIsStoredEncryptedAndReadBackPlain() {
        GreenDaoHelper.getSingleTon().initGreenDao(context);
        ChatMessageBean message = new ChatMessageBean();
        message.setUid(11);
        message.setToUid(22);
        message.setFp("fp-1");
        message.setStatus(0);
        message.setTime(1000L);
        message.setContent("{\"content\":\"hi\"}");
        ChatMessageHelperBean helperBean = new ChatMessageHelperBean();
        helperBean.setSourceType(1);
        helperBean.setState(3);
        helperBean.setChatMessageBean(message);

        // The stored row takes its fid from the message's toUid, 22, as the assertions below show.
        TempChatMessageHelper.getSingleton().insertData(false, helperBean);

        // Reads the raw CONTENT column with SQL instead of through the helper, so the comparison
        // sees what is on disk rather than decrypted text.
        try (Cursor c = GreenDaoHelper.getSingleTon().getDb().rawQuery(
                "SELECT CONTENT FROM TEMP_CHAT_MESSAGE_BEAN WHERE FP = ?", new String[]{"fp-1"})) {
            c.moveToFirst();
            assertNotEquals(message.getContent(), c.getString(0));
        }
        // Read through the helper, the content comes back equal to the original JSON, so
        // decryption happens on the way out.
        TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage("fp-1");
        assertEquals(message.getContent(), row.getContent());
        assertEquals(22, row.getFid());
        // The insert also created a chat-list entry keyed by the peer uid 22.
        assertNotNull(TempChatListHelper.getSingleton().getTempChatListBean(22));

        // The message was inserted with state 3; this sweep leaves it at state 2, as checked next.
        TempChatMessageHelper.getSingleton().checkSendFailMsgState();
        assertEquals(2, TempChatMessageHelper.getSingleton().getOneMessage("fp-1").getState());
    }

    @Test
    public void filePieceIsStoredAndFound() {
        GreenDaoHelper.getSingleTon().initGreenDao(context);
        SPUserUtils.getInstance().putUid("7");
        UserSplitFileHelper files = UserSplitFileHelper.getInstence();
        // Both pieces share the type "load" and 1, so they form one set. per-0 has null data and
        // index 0; per-1 has two bytes and index 1. The queries below report per-1 as the one
        // complete piece, return per-0 as the incomplete one, and count 2 in total.
        files.insertPerFile("7", "per-0", 1, "load", null, 0, "png", 2, "fp-2", false, 1);
        files.insertPerFile("7", "per-1", 1, "load", new byte[]{1, 2}, 1, "png", 2, "fp-2", false, 1);

        assertNotNull(files.queryPerFile("per-1", "load", 1));
        assertEquals("per-0", files.qureyUnCompletePerFile("load", 1).getMPerHash());
        assertEquals(1, files.qureyAllCompletePerFile("load", 1).size());
        assertEquals(2, files.queryAllPerFileCount("load", 1));
        // After deleting the set, querying the same type and 1 finds no pieces.
        files.deleteAllPerFile("load", 1);
        assertEquals(0, files.queryAllPerFile("load", 1).size());
    }

    @Test
    public void olderDatabaseIsMigratedKeepingItsRows() {
        // Builds the database file with plain SQLite under the name the helper opens. It has only
        // three columns of the message table and one row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("pony_bat.db"), null);
        old.execSQL("CREATE TABLE \"TEMP_CHAT_MESSAGE_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"FP\" TEXT, \"FID\" INTEGER NOT NULL, \"CONTENT\" TEXT)");
        old.execSQL("INSERT INTO \"TEMP_CHAT_MESSAGE_BEAN\" (\"FP\", \"FID\", \"CONTENT\") VALUES (?, ?, ?)", new Object[]{"fp-old", 5, "old text"});
        // One below SCHEMA_VERSION, so the open inside initGreenDao runs the upgrade path instead
        // of creating tables afresh.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        GreenDaoHelper.getSingleTon().initGreenDao(context);

        TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage("fp-old");
        assertEquals("old text", row.getContent());
        assertEquals(5, row.getFid());
        // The old row had no state column; after the upgrade it reads as 0.
        assertEquals(0, row.getState());
        // The split-file table did not exist in the old file; this query returns null instead of
        // failing, so the upgrade also created the missing tables.
        assertNull(UserSplitFileHelper.getInstence().queryLoadHashFile("none"));
    }
}
