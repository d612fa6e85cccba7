/*
 * Runs chunked upload and download of chat message files over a TCP file protocol, keeping
 * per-message state keyed by the message fp. An upload starts in findFile, which stores the source
 * path, listener and thumbnail and sends a find request. Success then handles that result by tag:
 * it reports success at once, resends pieces already stored through UserSplitFileHelper, or splits
 * the source into 128 KiB pieces and sends them. Each upload acknowledgement advances
 * currentUploadMap until the piece count reaches the total. Each download response advances
 * concurrenDownMap; after the last one, the stored pieces are merged into a file in the downloads
 * directory, the single-chat message gets its local path, and the listener registered in
 * MainFileTask is told. findFile must run for an fp before its find result arrives, since Success
 * reads what findFile stored.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlbean.UserSplitFileBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatFileBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVoiceBean;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.encryption.ShaEncryUtils;
import com.ixletro.joylibrary.encryption.SqlEncryAndDecryUtils;
import com.ixletro.joylibrary.utils.FileUtil;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.MainFileTask;
import com.ixletro.video.netty.UploadFileThreadLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import silicompressorr.SiliCompressor;

/**
 * Singleton holding upload and download state. path, uploadListener and imageThumbnail are kept
 * per message fp by findFile, so files sent one after another each reach their own listener. The
 * constructor registers the new instance with MainFileTask under TAG.
 */
public class NettyFileUtils implements MainFileTask.FileListener {
    /**
     * Message fp to source file path; filled by findFile, read when splitting in uploadFile, and
     * removed once the upload is reported as successful.
     */
    private final Map<String, String> path = Collections.synchronizedMap(new HashMap<>());
    public static final String TAG = "NettyFileUtils";
    /**
     * Lazily created instance; all reads and writes of it happen under the class lock in
     * getInstance.
     */
    private static NettyFileUtils nettyFileUtils;
    //存储当前上传的索引map
    private final ConcurrentHashMap<String,Integer> currentUploadMap;
    //存储当下载前索引map
    private final ConcurrentHashMap<String,Integer> concurrenDownMap;
    private final Map<String, BatFileUtils.UploadLisene> uploadListener = Collections.synchronizedMap(new HashMap<>());
    /**
     * Values may be null: only types 1 and 3 build a thumbnail, and the success callback then
     * receives an empty string instead of Base64 text.
     */
    private final Map<String, byte[]> imageThumbnail = Collections.synchronizedMap(new HashMap<>());
    /**
     * Taken from the application in the constructor and passed to every NettyMsgUtils.getInstance
     * call in this class.
     */
    private Gson mGson;

    /**
     * The first call creates the instance, and its constructor registers it with MainFileTask, so
     * file callbacks reach Success only after some code has called getInstance. Each call takes
     * the class lock.
     */
    public static NettyFileUtils getInstance(){
        synchronized (NettyFileUtils.class){
            if (nettyFileUtils == null){
                nettyFileUtils = new NettyFileUtils();
            }
            return nettyFileUtils;
        }
    }

    public NettyFileUtils(){
        // Registering under TAG is what makes MainFileTask route file results to Success and
        // FileError below.
        MainFileTask.setFileListener(this, TAG);
        currentUploadMap = new ConcurrentHashMap<>();
        concurrenDownMap = new ConcurrentHashMap<>();
        mGson = Iapplication.getInstance().getmGson();
    }

    /**
     * Only the piece counters are cleared; path, listener and thumbnail entries stay. A later
     * acknowledgement then counts from 0 again: with total 5 and a counter of 3, the next ack
     * stores 1 and reports progress 0.2.
     */
    public void clearCache(){
        if (currentUploadMap != null) currentUploadMap.clear();
        if (concurrenDownMap != null) concurrenDownMap.clear();
    }

    //发送查找信息
    public void findFile(Context context, boolean isBytesToThumbnail, String loadHash,
                         File file, String msgFp, BatFileUtils.UploadLisene uploadLisene,
                         String videoImg, int type, String fileExt, boolean isEncry
            , int chatType){
        // These entries are read later by Success on another callback, so they must be set before
        // the find request goes out.
        uploadListener.put(msgFp, uploadLisene);
        path.put(msgFp, file.getPath());
        LogUtil.d(TAG, "findFile ---> type:" + type + " videoImg:" + videoImg +  " and uploadFile path is: " + file.getPath());
        byte[] imageThumbnail = null;
        //显示小图
        if (type == 3){
            // For type 3, videoImg is either Base64 thumbnail bytes, decoded directly, or a path
            // that is compressed into a thumbnail.
            if (isBytesToThumbnail)
                imageThumbnail = Base64.decode(videoImg, Base64.DEFAULT);
            else imageThumbnail = getImageThumbnail(context, loadHash, videoImg);
        }else if (type == 1){
            // Type 1 always compresses the file at videoImg; a compression failure yields null
            // rather than an exception.
            imageThumbnail = getImageThumbnail(context, loadHash, videoImg);
        }else if (type == 6){
            // Types 6 and 2, and any type not listed, leave the thumbnail null.
            imageThumbnail = null;
        }else if (type == 2){
            imageThumbnail = null;
        }
        LogUtil.d(TAG, "findFile ---> imageThumbnail size:" + (imageThumbnail == null ? "null" : String.valueOf(imageThumbnail.length)));
        // Stored even when null, which the synchronized HashMap allows, so the success branches
        // can remove it and fall back to an empty string.
        this.imageThumbnail.put(msgFp, imageThumbnail);
        // The answer comes back through MainFileTask as tag b000000a and is handled in Success.
        TcpRequestHelper.getInstance().findFile(loadHash, 1, fileExt, msgFp, isEncry, chatType);
    }

    //分片文件
    private void uploadFile(String fp, String loadHash, boolean isEncry, String fileExt, int chatType){
        // Splitting and hashing read the whole file, so they run on the thread pool instead of the
        // caller's thread. A failure is printed and reported to uploadListener.
        ThreadPoolUtil.execute(()->{
            try {
                // The source is cut into 128*1024 = 131072-byte pieces; a 300000-byte file gives
                // pieces of 131072, 131072 and 37856 bytes. The returned hash is the load hash, or
                // the single piece's hash when there is only one piece, and that hash selects the
                // stored pieces to send.
                String hash = getInstance().getfileList(loadHash, path.get(fp), (128*1024), fp, isEncry, fileExt, chatType);
                checkSendUploadFileState(hash, "uploadFile");
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the listener, path and thumbnail entries for fp are left in the maps.
                if (uploadListener.get(fp) != null) {
                    uploadListener.get(fp).error("send error");
                }
            }
        });
    }

    @Override
    public void FileError(String tag, Object object) {
    }

    @Override
    public void Success(String tag, Object object) {
        LogUtil.d(TAG, "Success tag:" + tag);
        // Tags not listed fall through without effect.
        switch (tag){
            // With a non-empty temp hash, checkSendUploadFileState returning true means local
            // pieces were found and sent or queued. This branch then resumes with those pieces
            // without splitting again. A false result (no usable local pieces) is taken to mean
            // the server holds the file, and success is reported at progress 0.99.
            case "b000000a":{//查找文件结果
                if (object == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    return;
                }
                // Assumes MainFileTask delivers a RequestFileBean for this tag; any other type
                // would throw ClassCastException.
                RequestFileBean requestFileBean = (RequestFileBean) object;
                String loadHash = requestFileBean.getLoadHash();
                String mloadHash = requestFileBean.getTempLoadHash();
                String fp = requestFileBean.getMsgFp();
                LogUtil.d(TAG, "CRC_RES_FIND_FILE::loadHash is: " + loadHash + " and tempLoadHash is: " + mloadHash +  " msg fp is: " + fp);
                if (!TextUtils.isEmpty(mloadHash)) {//服务器有数据
                    boolean isNeedRenewal = checkSendUploadFileState(mloadHash, "find_file");
                    LogUtil.d(TAG, "CRC_RES_FIND_FILE::is_need_renewal is: " + isNeedRenewal);
                    if(!isNeedRenewal){
                        LogUtil.d(TAG, "CRC_RES_FIND_FILE server have");
                        // Progress is stored as 0.99; the fp's path, thumbnail and listener are
                        // then removed, so a repeated result for the same fp has no listener left
                        // to call.
                        TempChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        byte[] imageThumbnail = this.imageThumbnail.remove(fp);
                        path.remove(fp);
                        uploadListener.remove(fp).success(imageThumbnail != null ? Base64.encodeToString(imageThumbnail, Base64.DEFAULT) : "", mloadHash);
                    }else {//服务器有文件但是状态不对
                        // Nothing else happens here, because checkSendUploadFileState has already
                        // sent or queued the stored pieces.
                        LogUtil.d(TAG, "CRC_RES_FIND_FILE server have invalid file and need reupload");
                    }
                } else {// 服务器未查询到文件数据
                    LogUtil.d(TAG, "CRC_RES_FIND_FILE server have't");
                    // updateFileToServer reads fp, hash, encryption and chat type from the stored
                    // piece record, not from this response.
                    updateFileToServer(loadHash);
                }
                break;
            }
            case "b0000004":{//上传文件结果
                if (object == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    // Reported through BatFileUtils, since without a response there is no fp to
                    // look up a listener.
                    BatFileUtils.getInstance().notifyUploadError("data_null");
                    return;
                }
                // Locking the map makes the read and increment of one fp's counter atomic when
                // acknowledgements arrive on different threads.
                synchronized (currentUploadMap) {
                    RequestFileBean requestFileBean = (RequestFileBean) object;
                    int total = requestFileBean.getFileTotal();
                    String fp = requestFileBean.getMsgFp();
                    String loadHash = requestFileBean.getLoadHash();
                    LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->fp is: " + fp);
                    // An fp with no entry counts as 0, so acks for an upload not started here
                    // still count from the start.
                    int current_index = currentUploadMap.get(fp) == null ? 0 : currentUploadMap.get(fp);
                    LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->current_index is: " + current_index + " and total is: " + total + " loadhash is: " + loadHash);
                    // Each acknowledged piece's stored record is deleted by its per-piece hash; 1
                    // is the value this class uses for upload records and 0 for download records.
                    UserSplitFileHelper.getInstence().deletPerFile(requestFileBean.getPerHash(), 1);
                    // Counts acknowledgements, not piece indices: with total 3, the acks seen at
                    // counters 0 and 1 store 1 and 2, and the third sees 2 + 1 == 3 and completes.
                    if (current_index + 1 == total) {// 进度完成
                        LogUtil.d(TAG, "Success::CRC_RES_UP_FILE up file complete");
                        TempChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        byte[] imageThumbnail = this.imageThumbnail.remove(fp);
                        path.remove(fp);
                        uploadListener.remove(fp).success(imageThumbnail != null ? Base64.encodeToString(imageThumbnail, Base64.DEFAULT) : "", loadHash);
                        // The counter is dropped only after the listener has been called, so the
                        // map does not grow with finished uploads.
                        currentUploadMap.remove(fp);
                    } else {//未完成进度
                        LogUtil.d(TAG, "Success::CRC_RES_UP_FILE modify file progress");
                        currentUploadMap.put(fp, (current_index + 1));
                        // Guards the division; with total 4, the second ack gives 2 / 4 = 0.5.
                        if (total > 0) {
                            double progress = ((double) (current_index + 1) / total);
                            LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->progress:" + progress + " current_index:" + (current_index + 1) + " total:" + total);
                            TempChatMessageHelper.getSingleton().modifyMessageProgress(fp, progress);
                        }
                    }
                }
                break;
            }
            case "b0000006":{//下载文件结果
                if (object == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    return;
                }
                // Same locking as the upload branch, on the download counter map.
                synchronized (concurrenDownMap) {
                    RequestFileBean requestFileBean = (RequestFileBean) object;
                    int total = requestFileBean.getFileTotal();
                    String fp = requestFileBean.getMsgFp();
                    String loadHash = requestFileBean.getLoadHash();
                    // A missing entry counts as 0, as for uploads.
                    int current_index = concurrenDownMap.get(fp) == null ? 0 : concurrenDownMap.get(fp);
                    LogUtil.d(TAG, "Success::CRC_RES_GET_FIEL->current_index is: " + current_index + " and total is: " + total + " loadhash is: " + loadHash);
                    // Completes when the number of responses reaches total, whatever order the
                    // indices arrive in.
                    if (current_index + 1 == total) {//下载文件完成
                        concurrenDownMap.remove(fp);
                        // Pieces are merged only if no download record for loadHash is still
                        // incomplete; otherwise only an error is logged and no listener or task
                        // cleanup happens.
                        if (UserSplitFileHelper.getInstence().qureyUnCompletePerFile(loadHash, 0) == null) {
                            try {
                                LogUtil.d(TAG, "Success::CRC_RES_GET_FIEL->all perhash all clear");
                                handleFileDownLoadComplete(fp, loadHash);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            LogUtil.e(TAG, "Success::CRC_RES_GET_FIEL->all perhash all clear error");
                        }
                    } else {//下载进行中
                        LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->progress in");
                        // Intermediate responses go unchanged to the per-fp listener held by
                        // MainFileTask, which decides how to show progress.
                        concurrenDownMap.put(fp, current_index + 1);
                        if (MainFileTask.mResDataListenerList != null && MainFileTask.mResDataListenerList.get(fp) != null) {
                            LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->modify file progress");
                            MainFileTask.mResDataListenerList.get(fp).Success(fp, requestFileBean);
                        } else {
                            LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->no listener to show");
                        }
                    }
                }
                break;
            }
        }
    }

    private void updateFileToServer(String loadHash){
        // If no upload record matches, nothing is sent and no listener is told.
        UserSplitFileBean perFileBean = UserSplitFileHelper.getInstence().queryPerFile(loadHash, loadHash, 1);
        if (perFileBean != null){
            LogUtil.d(TAG, "updateFileToServer::file info is: " + perFileBean.toString());
            uploadFile(perFileBean.getFp(),perFileBean.getMLoadHash(), perFileBean.getEncry(), perFileBean.getFileextension(), perFileBean.getChatType());
        }
    }

    /**
     * 初始化分片文件列表
     */
    private String getfileList(String loadHash, String strSourceFile, int perFileSize, String fp, boolean encry, String fileext, int chatType) throws Exception {
        LogUtil.d(TAG, "getfileList::fileext is: " + fileext + " loadHash:" + loadHash);
        // Starts at 1, so piece files are named loadHash_1, loadHash_2 and so on, and property
        // keys are 1, 2 and so on.
        int count = 1;                                                                          // 文件的起始值
        List<String> fileNamelist = new ArrayList<String>();//分文件名的list
        File oSourceFile = new File(strSourceFile);                                     //原文件
        LogUtil.i(TAG, "getfileList::sourceFile size is: " + oSourceFile.length());
        InputStream oInputStream = new FileInputStream(oSourceFile);                    //初始化一个流对象
        // Pieces are written directly under the pictures directory; only config.properties goes
        // into its fragment subfolder.
        String dirPath = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String fragmentPath = dirPath + "/fragment";
        File file = new File(fragmentPath);
        if (!file.exists())
            file.mkdirs();
        // The config maps each piece number to its piece path and, at the end, "name" to the
        // source file name; opening the stream below truncates any older content.
        File configFile = new File(file, "config.properties");
        if (!configFile.exists())
            configFile.createNewFile();
        FileOutputStream operFile = new FileOutputStream(configFile);//把配置文件输出
        // One buffer is reused for every read; only the first len bytes are written, so a short
        // last piece carries no stale bytes.
        byte[] buffer = new byte[perFileSize];
        int len = -1;
        Properties firstProperties = new Properties();//属性集合对象
        int total = 1;
        while ((len = oInputStream.read(buffer, 0, perFileSize)) != -1) {
            //文件循环分割
            String strPartFileName = dirPath + File.separator + loadHash + "_" + count++;
            // count has already been incremented, so count - 1 is the number of this piece.
            firstProperties.setProperty("" + (count - 1), strPartFileName);
            //文件循环全整
            File oPartFile = new File(strPartFileName);
            if (!oPartFile.exists())
                oPartFile.createNewFile();
            //逐一循环写入分割文件
            OutputStream oPOutputStream = new FileOutputStream(oPartFile);
            oPOutputStream.write(buffer, 0, len);
            oPOutputStream.flush();
            oPOutputStream.close();

            //把分割的文件路径存到集合里
            fileNamelist.add(strPartFileName);
            //分片文件读入后删除
            oPartFile = new File(strPartFileName);
            // If the piece file is missing, an empty byte array and an empty piece hash are
            // stored.
            byte[] data = new byte[0];
            String preHash = "";
            if (oPartFile.exists())
             {
                data = NettyMsgUtils.getInstance(mGson).getBytesByFile(oPartFile);
                // SHA-256 of the piece in formatted text, followed by "_" and the current time, so
                // the same bytes read at different times get different piece hashes.
                String hash = ShaEncryUtils.getFormattedText(ShaEncryUtils.shaEncry(data, "SHA-256"));
                preHash = hash + "_" + TimeUtils.getCurrentTime();
            }
            UserSplitFileHelper.getInstence().deletPerFile(loadHash, 1);
            // total is the 1-based index stored for this piece and is incremented after the
            // insert, so it ends one past the piece count.
            UserSplitFileHelper.getInstence().insertPerFile(
                    TAG,
                    preHash,
                    1,
                    loadHash,
                    data,
                    total++,
                    fileext,
                    0,
                    fp,
                    encry,
                    chatType
            );
            // Once the bytes are in the database the piece file is deleted; the stored records are
            // what the upload sends.
            FileUtil.getInstance().deleteFile(oPartFile);
            LogUtil.d(TAG, "getfileList::index is: " + (total - 1));
        }
        // Number of reads, and so the piece count; an empty source gives 0 and no records.
        int totalCount = fileNamelist.size();
        List<UserSplitFileBean> splitFileList = UserSplitFileHelper.getInstence().queryAllPerFile(loadHash, 1);
        LogUtil.d(TAG, "getfileList::total is: " + totalCount);
        for (UserSplitFileBean perFileBean : splitFileList){
            if (perFileBean != null){
                perFileBean.setTotal(totalCount);
                // A single-piece file is addressed by its piece hash: the record's load hash is
                // replaced and the method returns the piece hash instead of the original load
                // hash.
                if (totalCount == 1) {
                    String realLoadHash = perFileBean.getMPerHash();
                    perFileBean.setMLoadHash(realLoadHash);
                    loadHash = realLoadHash;
                    LogUtil.d(TAG, "getfileList::find one per and per hash is: " + loadHash);
                }
                UserSplitFileHelper.getInstence().updatePerFile(perFileBean);
            }
        }
        firstProperties.setProperty("name", oSourceFile.getName());
        // The config file is written only after the loop; if splitting throws, it stays truncated.
        firstProperties.store(operFile, "ConfigFile");
        operFile.close();
        oInputStream.close();
        // The source is deleted only for encrypted uploads.
        if (encry) FileUtil.getInstance().deleteFile(oSourceFile);
        String strSplitFileName = dirPath + loadHash + "_encry";
        File split_file = new File(strSplitFileName);
        // Removes an "_encry" file for this hash if one exists.
        if (split_file.exists()) FileUtil.getInstance().deleteFile(split_file);
        System.gc();
        // uploadFile passes this hash to checkSendUploadFileState, so it has to match the load
        // hash stored on the records.
        return loadHash;
    }

    /**
     * 检查是否需要重新上传
     */
    private boolean checkSendUploadFileState(String mloadHash, String from){
        LogUtil.d(TAG, "checkSendUploadFileState::mloadHash is: " + mloadHash + " and from is: " + from);
        // Loads every upload record (flag 1) stored under the hash; the result decides between
        // resending and reporting that nothing can be sent.
        List<UserSplitFileBean> perFileBeanList = UserSplitFileHelper.getInstence().queryAllPerFile(mloadHash, 1);
        int count = perFileBeanList.size();
        LogUtil.d(TAG, "checkSendUploadFileState count:" + count);
        // A single piece is sent directly with total 1, after the fp's counter is reset to 0 so
        // the acknowledgement completes the upload.
        if (count == 1){
            UserSplitFileBean splitFileBean = perFileBeanList.get(0);
            byte[] data = splitFileBean.getData();
            if (data != null && data.length > 0){
                currentUploadMap.put(splitFileBean.getFp(), 0);
                int index_first = splitFileBean.getIndex();
                String loadHash = splitFileBean.getMLoadHash();
                String perHash = splitFileBean.getMPerHash();
                TcpRequestHelper.getInstance().upFile(splitFileBean.getFp(), loadHash, index_first, 1, perHash, data);
                return true;
            }else{
                LogUtil.d(TAG, "checkSendUploadFileState count--1 send fail by data is null");
                // An empty single piece cannot be sent; its records are deleted and false is
                // returned.
                UserSplitFileHelper.getInstence().deletPerFile(mloadHash, 1);
            }
        }else if (count > 1){
            // The counter is reset for the fp of the first record, which assumes all records under
            // this hash belong to one message.
            currentUploadMap.put(perFileBeanList.get(0).getFp(), 0);
            boolean state = true;
            List<RequestFileBean> requestFileBeanList = new ArrayList<>();
            for (int i=0;i<count;i++){
                LogUtil.d(TAG,"checkSendUploadFileState::before insert index is :" + i);
                UserSplitFileBean splitFileBean = perFileBeanList.get(i);
                byte[] data = splitFileBean.getData();
                // One empty piece cancels the whole batch; nothing is queued, so the upload is all
                // or nothing.
                if (data == null || data.length<=0){
                    LogUtil.d(TAG, "checkSendUploadFileState count--more send fail by data is null and index is: " + i);
                    state = false;
                    break;
                }
                RequestFileBean requestFileBean = new RequestFileBean();
                requestFileBean.setMsgFp(splitFileBean.getFp());
                requestFileBean.setLoadHash(splitFileBean.getMLoadHash());
                requestFileBean.setPerHash(splitFileBean.getMPerHash());
                requestFileBean.setFileIndex(splitFileBean.getIndex());
                // Total comes from the number of records found, not from the total field stored on
                // them.
                requestFileBean.setFileTotal(TAG, perFileBeanList.size());
                requestFileBean.setData(data);
                requestFileBeanList.add(requestFileBean);
                LogUtil.d(TAG, "checkSendUploadFileState::after insert index is :" + i + " and total is: " + splitFileBean.getTotal());
            }
            if (state) {
                // The looper sends the queued pieces, and each acknowledgement comes back as tag
                // b0000004.
                UploadFileThreadLooper.getInstance().insertDataToQueue(requestFileBeanList);
                return true;
            }else {
                UserSplitFileHelper.getInstence().deletPerFile(mloadHash, 1);//分片数据为空，删除sql内的段内容
                requestFileBeanList.clear();
            }
        }
        // Reached with zero records or after empty data was found; in the find-result branch that
        // is read as the server already holding the file.
        return false;
    }


    /**
     * 压缩图片 并且获得缩率图文件路径 filePath
     */
    public String getImageThumbnailPath(Context context, String filePath, String filextension){
        LogUtil.d(TAG, "getImageThumbnail filePath:" + filePath);
        // With no context there is nothing to compress and null is returned.
        if (context == null) return null;
        File fileDir = new File(context.getExternalCacheDir().getAbsolutePath());
        // The compressed copy goes to the external cache as "thumbnail" plus the extension, so
        // each call overwrites the previous thumbnail of that extension.
        String mDestinationDirectoryPath = SiliCompressor.with(context).compress(filePath, fileDir, "thumbnail" + filextension);
        // If compression yields no path, the original file is used, so an uncompressed source path
        // may be returned.
        if (mDestinationDirectoryPath == null) mDestinationDirectoryPath = filePath;
        File destFile = new File(mDestinationDirectoryPath);
        // Returns a path only for a file that exists; a missing source or output gives null.
        if (destFile.exists()) {
            LogUtil.d(TAG, "getImageThumbnailPath filePath is:" + destFile.getPath());
            return destFile.getPath();
        }else{
            return null;
        }
    }

    /**
     * 获取指定宽高的缩略图文件
     */
    public File getImageThumbnailPath(Context context, String filePath, String filextension, float desWedth, float desHeight){
        LogUtil.d(TAG, "getImageThumbnail filePath:" + filePath);
        if (context == null) return null;
        // requireNonNull throws NullPointerException when the external cache directory is
        // unavailable, instead of returning null.
        File fileDir = new File(Objects.requireNonNull(context.getExternalCacheDir()).getAbsolutePath());
        // Output is named "wthumbnailw" plus the extension and sized with desWedth and desHeight;
        // the same fallback to the original path follows.
        String mDestinationDirectoryPath = SiliCompressor.with(context).compress(filePath, fileDir, "wthumbnailw" + filextension, desWedth, desHeight);
        if (mDestinationDirectoryPath == null) mDestinationDirectoryPath = filePath;
        File destFile = new File(mDestinationDirectoryPath);
        if (destFile.exists()) {
            LogUtil.d(TAG, "getImageThumbnailPath filePath is:" + destFile.getPath());
            return destFile;
        }else{
            return null;
        }
    }

    /**
     * 获取图片缩略bytes
     */
    private byte[] getImageThumbnail(Context context, String loadHash, String filePath){
        try {
            LogUtil.d(TAG, "getImageThumbnail filePath:" + filePath + " mLoadHash:" + loadHash);
            File fileDir = new File(context.getExternalCacheDir().getAbsolutePath());
            // The thumbnail is written to the external cache under the load hash as its name.
            String mDestinationDirectoryPath = SiliCompressor.with(context).compress(filePath, fileDir, loadHash);
            // A null result from the compressor makes this constructor throw; the catch turns
            // that, like any other exception, into a null return.
            File destFile = new File(mDestinationDirectoryPath);
            if (destFile.exists()) {
                return NettyMsgUtils.getInstance(mGson).getBytesByFile(destFile);
            }
        }catch (Exception e){
                e.printStackTrace();
        }
        return null;
    }

    /*************************************************下载**********************************************/

    public void handleFileDownLoadComplete(String fp, String mLoadHash){
        try {
            // An empty fp returns with no error shown and the download task left in place.
            if (TextUtils.isEmpty(fp)){
                LogUtil.e(TAG, "handleFileDownLoadComplete::msg fp is null");
                return;
            }
            // Merges the stored download pieces into a file and updates the chat message; null
            // means no usable piece data.
            HashMap<String, Object> fileInfoList = getInstance().createFileByByteData(mLoadHash, fp);
            if (fileInfoList == null) {
                LogUtil.e(TAG, "handleFileDownLoadComplete::can not get file");
                // -4 is the error code this class reports for every download completion failure.
                MainFileTask.showErrorInfo(fp, -4, 0);
                return;
            }
            File file = (File) fileInfoList.get("file");
            String filepath = (String) fileInfoList.get("filepath");
            String filename = (String) fileInfoList.get("filename");
            String media_type = (String) fileInfoList.get("media_type");
            if (!file.exists()) {
                LogUtil.d(TAG, "CRC_RES_GET_FILE::file not exist");
                MainFileTask.showErrorInfo(fp, -4, 0);
                return;
            }
            // A missing listener is only logged; the task is still removed below.
            MainFileTask.FileListener resFileList = MainFileTask.getResDataListenerList(fp);
            if (resFileList != null) {
                RequestFileBean response = new RequestFileBean();
                // media_type is the extension stored on the pieces; "aac" in any letter case marks
                // the response as a voice file.
                if (media_type.equalsIgnoreCase("aac")) {//音频文件
                    response.setVoiceFile(true);
                }
                response.setDownLoadComplete(true);
                // filepath already ends with "/", so plain concatenation gives the full path.
                response.setFilepath(filepath + filename);
                resFileList.Success(fp, response);
            } else {
                LogUtil.d(TAG, "CRC_RES_GET_FILE::no listener to show");
            }
            // The download task is removed after a file was produced or a caught error. Every early
            // return leaves it in place.
            Iapplication.getInstance().removeDownLoadTask(fp, true);
        }catch (OutOfMemoryError e){
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to report
            // the failure and remove the task.
            e.printStackTrace();
            MainFileTask.showErrorInfo(fp, -4, 0);
            Iapplication.getInstance().removeDownLoadTask(fp, true);
        }catch (Exception e) {
            e.printStackTrace();
            MainFileTask.showErrorInfo(fp, -4, 0);
            Iapplication.getInstance().removeDownLoadTask(fp, true);
        }
    }

    /**
     * 从文件块的byte转换为文件
     */
    private HashMap<String, Object> createFileByByteData(String mLoadHash, String fp) throws Exception {
        HashMap<String, Object> fileData = new HashMap<>();
        // Collects one byte array per stored piece, in the order returned by the query, which is
        // the order they are merged in.
        List all_file_data = new ArrayList();
        String mediaType = Utils.FormatFileEnum.UNKNOWN.TYPE;
        //获取数据库对象开始分块数据合并
        List<UserSplitFileBean> perFileBeanList = UserSplitFileHelper.getInstence().queryAllPerFile(mLoadHash, 0);
        int chatType = 1;
        for (int i = 0; i < perFileBeanList.size(); i++) {
            UserSplitFileBean perFileBean = perFileBeanList.get(i);
            // Chat type, extension and encryption flag are overwritten on every pass, so the last
            // record's values are used.
            chatType = perFileBean.getChatType();
            mediaType = perFileBean.getFileextension();//文件类型
            boolean encry = perFileBean.getEncry();//是否有加密
            byte[] perdata = perFileBean.getData();
            LogUtil.d(TAG, "perFileBean info is: " + perFileBean.toString() + " and perdata len is: " + perdata.length + " and media_type is: " + mediaType + " and encry is: " + encry);
            all_file_data.add(perdata);
        }
        // No records means nothing to merge, and the caller reports error -4.
        if (all_file_data.isEmpty()) {
            LogUtil.e(TAG, "createFileByByteData::no file data");
            return null;
        }
        byte[] data = NettyMsgUtils.getInstance(mGson).byteMergerAll(all_file_data);
        if (data == null || data.length <= 0) {
            LogUtil.e(TAG, "createFileByByteData::all file data is null");
            return null;
        }
        String splitFileName = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + "/";
        // Writes the merged bytes a first time as "<hash>_encry"; that copy is deleted near the
        // end of this method.
        NettyMsgUtils.getInstance(mGson).getFileByBytes(data, splitFileName, mLoadHash + "_encry");

        String filepath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + "/";
        // The file is first named by hash and stored extension, e.g. "abc.aac" for hash abc and
        // extension aac.
        String filename = mLoadHash + "." + mediaType;
        NettyMsgUtils.getInstance(mGson).getFileByBytes(data, filepath, filename);
        File file = new File(filepath + filename);
        LogUtil.d(TAG, "createFileByByteData::start insert chatType:" + chatType);
        // Only single-chat messages (chatType 1) get their stored record updated; other chat types
        // just get the hash-named file.
        if (chatType == 1) {//单聊
            TempChatMessageBean chatMessageBean = TempChatMessageHelper.getSingleton().getOneMessage(fp);
            if (chatMessageBean != null) {
                int chatMessageStatus = chatMessageBean.getStatus();
                LogUtil.d(TAG, "createFileByByteData::status is: " + chatMessageStatus);
                String content = chatMessageBean.getContent();
                // Message content is stored encrypted; it is decrypted, parsed, updated and
                // encrypted again before the record is saved.
                String contentStr = SqlEncryAndDecryUtils.getInstence().decry(content);
                if (chatMessageStatus == 6){//文件消息
                    ChatFileBean chatFileBean = mGson.fromJson(contentStr, ChatFileBean.class);
                    LogUtil.d(TAG, "createFileByByteData::chatFileBean is: " + chatFileBean.toString());
                    String file_name = chatFileBean.getFileName();
                    String extension = chatFileBean.getExtension();
                    File oldFile = new File(filepath + filename);
                    String newFilePath = filepath + file_name + "." + extension;
                    // The name comes from the message content, so it is accepted only if it
                    // resolves inside the downloads directory; a name such as "../x" with
                    // extension "txt" is rejected and the hash-named file is kept.
                    if (isFileInsideDir(filepath, new File(newFilePath))) {
                        file = new File(newFilePath);
                        if (!file.exists()) file.createNewFile();
                        oldFile.renameTo(file);
                        chatMessageBean.setLocalPath(newFilePath);
                        chatFileBean.setFilePath(newFilePath);
                        chatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatFileBean)));
                        // The caller receives the renamed file name, so the listener gets the path
                        // of the renamed file.
                        filename = file_name + "." + extension;
                    } else {
                        LogUtil.e(TAG, "createFileByByteData::invalid file name");
                        chatMessageBean.setLocalPath(filepath + filename);
                    }
                }else if (chatMessageStatus == 2){//语音消息
                    ChatVoiceBean chatVoiceBean = mGson.fromJson(contentStr, ChatVoiceBean.class);
                    LogUtil.d(TAG, "createFileByByteData::chatvoiceBean is: " + chatVoiceBean.toString());
                    String file_name = chatVoiceBean.getFileName();
                    String extension = chatVoiceBean.getExtension();
                    File oldFile = new File(filepath + filename);
                    String newFilePath = filepath + file_name + "." + extension;
                    // Same check as for file messages, applied to the voice file name and
                    // extension.
                    if (isFileInsideDir(filepath, new File(newFilePath))) {
                        file = new File(newFilePath);
                        if (!file.exists()) file.createNewFile();
                        oldFile.renameTo(file);
                        chatMessageBean.setLocalPath(newFilePath);
                        chatVoiceBean.setLocalPath(newFilePath);
                        chatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatVoiceBean)));
                        filename = file_name + "." + extension;
                    } else {
                        LogUtil.e(TAG, "createFileByByteData::invalid voice file name");
                        chatMessageBean.setLocalPath(filepath + filename);
                    }
                }else{
                    LogUtil.d(TAG, "createFileByByteData::other status");
                    // Other message statuses keep the hash-named file as their local path.
                    chatMessageBean.setLocalPath(filepath + filename);
                }
                // The record is written back for every status, including the cases where the name
                // was rejected.
                TempChatMessageHelper.getSingleton().upData(chatMessageBean);
            }else{
                LogUtil.d(TAG, "single chat oneMessage is null");
            }
        }
        LogUtil.d(TAG, "createFileByByteData::file path: " + file.getPath());
        fileData.put("file", file);
        fileData.put("filepath", filepath);
        fileData.put("filename", filename);
        fileData.put("media_type", mediaType);
        String splitFileName1 = splitFileName + mLoadHash + "_encry";
        File encryFile = new File(splitFileName1);
        // Removes the "_encry" copy written earlier; only the final file stays in the downloads
        // directory.
        if (encryFile.exists()) FileUtil.getInstance().deleteFile(encryFile);
        // Every download record for this hash is deleted, so a later download of the same hash
        // starts with no stored pieces.
        UserSplitFileHelper.getInstence().deleteAllPerFile(mLoadHash, 0);
        System.gc();
        return fileData;
    }

    private static boolean isFileInsideDir(String dirPath, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the comparison, and the added
        // separator stops a sibling such as "/dl2/a" from matching base "/dl". With base
        // "/data/Download/", "/data/Download/a.txt" passes and "/data/Downloads2/a" fails.
        String base = new File(dirPath).getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }
}
