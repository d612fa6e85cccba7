package com.ixletro.video.netty;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletro.data.sql.sqlbean.UserSplitFileBean;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.utils.NettyFileUtils;
import com.ixletro.video.utils.TcpRequestHelper;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Front end of the chunked file transfer. Requests (97 upload piece, 98 delete, 99 find, 100 get
 * piece) go to the upload or the file looper, whose tasks carry them on file-server connections;
 * replies and errors come back here and go to the listeners by key: NettyFileUtils gets every
 * reply under its crc code, a screen registered under a message fp gets that message's errors.
 * <p>
 * A find for a download (request type 0) is answered here: the server's piece count makes one
 * local piece row each (the first is the row the find stored, with perHash = loadHash, the others
 * loadHash_index), and a get request is queued for every piece.
 */
public class MainFileTask {
    private static final String TAG = "MainFileTask";
    private static final MainFileTask instance = new MainFileTask();
    public static Map<String, FileListener> mResDataListenerList = new ConcurrentHashMap<>();
    private NioEventLoopGroup mNioEventLoopGroup;

    public static MainFileTask getInstance() {
        return instance;
    }

    private MainFileTask() {
    }

    public void initEventLoopGroup(NioEventLoopGroup nioEventLoopGroup) {
        mNioEventLoopGroup = nioEventLoopGroup;
    }

    public void insertTask(RequestFileBean bean) {
        LogUtil.d(TAG, "insertTask::code is: " + bean.getRequestCode() + " and fp is: " + bean.getMsgFp());
        if (bean.getRequestCode() == 97) {
            UploadFileThreadLooper.getInstance().insertDataToQueue(Collections.singletonList(bean));
        } else {
            FileThreadLooper.getInstance().insertDataToQueue(Collections.singletonList(bean));
        }
    }

    public static void setFileListener(FileListener listener, String key) {
        if (listener != null && key != null) {
            mResDataListenerList.put(key, listener);
        }
    }

    public static void closeFileListener(String key) {
        if (key != null) {
            mResDataListenerList.remove(key);
        }
    }

    public static FileListener getResDataListenerList(String key) {
        return key == null ? null : mResDataListenerList.get(key);
    }

    /**
     * Tells the screen showing the file of fp that its transfer failed with code (requestCode is
     * the request that failed, when known).
     */
    public static void showErrorInfo(String fp, int code, int requestCode) {
        LogUtil.d(TAG, "showErrorInfo::fp is: " + fp + " and code is: " + code + " and request is: " + requestCode);
        FileListener listener = getResDataListenerList(fp);
        if (listener != null) {
            listener.FileError(fp, code);
        }
    }

    /**
     * A file-server reply (res_file) to request.
     */
    void handleReply(String code, RequestFileBean request, ByteString data) {
        batprotobuf.File.res_file res;
        try {
            res = batprotobuf.File.res_file.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            LogUtil.e(TAG, "handleReply::bad reply " + code);
            showErrorInfo(request.getMsgFp(), -1, request.getRequestCode());
            return;
        }
        LogUtil.d(TAG, "handleReply::code is: " + code + " and fp is: " + request.getMsgFp() + " and found is: " + res.getFound());
        switch (code) {
            case "b000000a":
                if (request.getRequestType() == 0) {
                    startDownload(request, res);
                    return;
                }
                request.setTempLoadHash(res.getFound() ? res.getLordHash() : "");
                break;
            case "b0000006":
                UserSplitFileBean piece = UserSplitFileHelper.getInstence().queryPerFile(request.getPerHash(), request.getLoadHash(), 0);
                if (piece == null || !res.getFound()) {
                    showErrorInfo(request.getMsgFp(), -4, request.getRequestCode());
                    return;
                }
                piece.setData(res.getSheetData().toByteArray());
                UserSplitFileHelper.getInstence().updatePerFile(piece);
                request.setData(piece.getData());
                request.setPerLength(piece.getData().length);
                break;
            default:
                break;
        }
        FileListener listener = getResDataListenerList(NettyFileUtils.TAG);
        if (listener != null) {
            listener.Success(code, request);
        }
    }

    private void startDownload(RequestFileBean request, batprotobuf.File.res_file res) {
        String fp = request.getMsgFp();
        String loadHash = request.getLoadHash();
        int total = res.getSheetTotal();
        UserSplitFileBean first = UserSplitFileHelper.getInstence().queryPerFile(loadHash, loadHash, 0);
        if (!res.getFound() || total <= 0 || first == null) {
            showErrorInfo(fp, -1, request.getRequestCode());
            return;
        }
        first.setIndex(0);
        first.setTotal(total);
        UserSplitFileHelper.getInstence().updatePerFile(first);
        for (int i = 1; i < total; i++) {
            UserSplitFileHelper.getInstence().insertPerFile(TAG, loadHash + "_" + i, 0, loadHash, null, i,
                    first.getFileextension(), total, fp, first.getEncry(), first.getChatType());
        }
        for (int i = 0; i < total; i++) {
            // The server holds the pieces under the sheet ids they were uploaded with: from 1 (NettyFileUtils.getfileList).
            TcpRequestHelper.getInstance().getFile(fp, loadHash, i + 1, i == 0 ? loadHash : loadHash + "_" + i, total);
        }
    }

    public interface FileListener {
        void Success(String key, Object obj);

        void FileError(String key, Object obj);
    }
}
