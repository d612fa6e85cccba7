/*
 * Runs the app's chunked upload and download against a StubServer over real Netty connections. The
 * message service is started first to obtain keys and an account. A random file is then uploaded
 * in three pieces, requested back, and rebuilt from the piece rows the download stores through
 * GreenDao. Both listeners write the keys they receive into one shared list, and each phase waits
 * on counts in that list. A last phase uses a one-thread event loop held by a latch to fix the
 * order of a release and two requests on a FileTask.
 */
package com.ixletro.video.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.data.sql.sqlbean.UserSplitFileBean;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.AppUnderTest;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.NettyFileUtils;
import com.ixletro.video.utils.TcpRequestHelper;

import io.netty.channel.nio.NioEventLoopGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Chunked file transfer on the file connection: a file uploaded in pieces comes back equal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChunkedFileTransferTest {
    private static final String TAG = "ChunkedFileTransferTest";
    /**
     * 128 KiB, the size of each full piece the test uploads.
     */
    private static final int PIECE = 128 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private NioEventLoopGroup group;
    /**
     * A CopyOnWriteArrayList lets the assertion message iterate the list while callbacks may still
     * be adding to it.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();

    /**
     * Records every message-service state, and each error with its code, so the waits below can
     * look for specific keys.
     */
    private final MsgService.ResDataListener session = new MsgService.ResDataListener() {
        @Override
        public void ResWithData(String state, Object data, Object targetImpl) {
            replies.add(state);
        }

        @Override
        public void ResNoData(String state, boolean flag, Object targetImpl) {
            replies.add(state);
        }

        @Override
        public void Error(int state, String error, Object targetImpl) {
            replies.add("error " + state);
        }
    };

    /**
     * Each successful file reply adds its key, so the per-piece counts below are taken from here.
     */
    private final MainFileTask.FileListener files = new MainFileTask.FileListener() {
        @Override
        public void Success(String key, Object obj) {
            replies.add(key);
        }

        @Override
        public void FileError(String key, Object obj) {
            replies.add("file error " + obj);
        }
    };

    @After
    public void tearDown() {
        MainFileTask.closeFileListener(NettyFileUtils.TAG);
        MsgService.closeListener(TAG);
        MsgService.stopMsgService(true, false, TAG);
        // group and server stay null if the test failed before creating them, hence these checks.
        if (group != null) {
            group.shutdownGracefully();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Sets a static field to null by reflection; f.set(null, ...) works only for a static field,
     * and an unknown name throws NoSuchFieldException, failing the test.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static long count(List<String> list, String item) {
        // Counts exact matches only, so entries with added text, such as "file error ...", are
        // never counted.
        return list.stream().filter(item::equals).count();
    }

    /**
     * Fails with every reply seen so far when the condition does not hold within the timeout.
     */
    private void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        boolean ok = AppTestSupport.idleUntil(condition, timeoutMs);
        assertTrue("seen: " + replies, ok);
    }

    @Test
    public void uploadedPiecesDownloadEqual() throws Exception {
        Iapplication app = AppUnderTest.install();
        // Port 0 lets the server choose its own port; its files live in a folder that
        // TemporaryFolder deletes after the test.
        server = StubServer.start(tmp.newFolder("server"), 0, 0, 0);
        AppTestSupport.useServer(server);
        // Clearing these static fields before initGreenDao keeps database helpers from another
        // test in the same JVM from being reused with this application.
        reset(GreenDaoHelper.class, "greenDaoUtils");
        reset(UserSplitFileHelper.class, "userSplitFileHelper");
        GreenDaoHelper.getSingleTon().initGreenDao(app);
        group = new NioEventLoopGroup();
        // One event-loop group serves MainFileTask and both loopers, and tearDown shuts it down.
        MainFileTask.getInstance().initEventLoopGroup(group);
        FileThreadLooper.getInstance().initTaskList(app, group);
        UploadFileThreadLooper.getInstance().initTaskList(app, group);
        MainFileTask.setFileListener(files, NettyFileUtils.TAG);

        // the file connection uses the keys and the account of the message connection
        SPCommonUtils.getInstance().setUUID();
        MsgService.setDataListener(session, TAG);
        MsgService.setConnectServerEnable();
        MsgService.startApiService(app);
        // The file steps start only after this key has been seen.
        waitFor(() -> replies.contains("56789012"), 20000);
        TcpRequestHelper.getInstance().tumeStart("Uploader", 631152000L, 2, 0);
        waitFor(() -> replies.contains("a0000004"), 10000);
        // A positive uid shows the account reply was stored before any file is sent.
        assertTrue(SPUserUtils.getInstance().getUid() > 0);

        // upload: three pieces (128 KiB, 128 KiB, 40 KiB), numbered from 1 as NettyFileUtils.getfileList numbers them
        byte[] file = new byte[2 * PIECE + 40 * 1024];
        // 2 * 131,072 + 40,960 = 303,104 bytes. Piece 0 covers 0..131,072, piece 1 covers
        // 131,072..262,144, and piece 2 is cut by Math.min at 303,104, giving 40,960 bytes.
        new Random(7).nextBytes(file);
        // nanoTime makes the load hash unique for each run.
        String loadHash = "file-" + System.nanoTime();
        for (int i = 0; i < 3; i++) {
            int from = i * PIECE;
            byte[] piece = java.util.Arrays.copyOfRange(file, from, Math.min(file.length, from + PIECE));
            TcpRequestHelper.getInstance().upFile("fp-up", loadHash, i + 1, 3, loadHash + "-p" + i, piece);
        }
        // One such key is expected per stored piece, so the wait needs all three.
        waitFor(() -> count(replies, "b0000004") == 3, 20000);

        // download: the find names three pieces; each piece is fetched into its local row
        TcpRequestHelper.getInstance().findFile(loadHash, 0, "bin", "fp-down", false, 1);
        // As with the upload, one key is expected per fetched piece.
        waitFor(() -> count(replies, "b0000006") == 3, 20000);

        List<UserSplitFileBean> pieces = UserSplitFileHelper.getInstence().queryAllPerFile(loadHash, 0);
        assertEquals(3, pieces.size());
        // The rows are sorted by index before concatenation, since the test does not rely on the
        // order of the query result.
        pieces.sort(Comparator.comparingInt(UserSplitFileBean::getIndex));
        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        for (UserSplitFileBean piece : pieces) {
            downloaded.write(piece.getData());
        }
        // The concatenated pieces must equal the 303,104 original bytes exactly.
        assertArrayEquals(file, downloaded.toByteArray());

        // a file task released while it connects and given a new request: the old attempt's failure leaves the new
        // connection and its request alone (one loop, held until the three calls are made, keeps the order)
        NioEventLoopGroup one = new NioEventLoopGroup(1);
        CountDownLatch hold = new CountDownLatch(1);
        // This first task parks the loop's only thread until countDown, so the later work is only
        // queued.
        one.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
                // the test ends
            }
        });
        FileTask task = new FileTask(app, one, FileThreadLooper.getInstance(), "900");
        RequestFileBean find = new RequestFileBean();
        find.setMsgFp("fp-find");
        find.setLoadHash(loadHash);
        find.setRequestType(1);
        find.setRequestCode(99);
        RequestFileBean delete = new RequestFileBean();
        delete.setMsgFp("fp-delete");
        delete.setLoadHash(loadHash);
        delete.setRequestCode(98);
        task.insertTask(find);
        task.closeConnectAndRelease();
        task.insertTask(delete);
        hold.countDown();
        // The test passes once this key arrives after the release.
        waitFor(() -> replies.contains("b0000008"), 10000);
        one.shutdownGracefully();
    }
}
