/*
 * Prepares a local file for upload by checking its size, optionally compressing it, hashing its
 * bytes with SHA-256 and handing the hash and file to NettyFileUtils.findFile. When sourceType is
 * 3, the work runs on a ThreadPoolUtil thread. That branch rejects empty files and files of
 * 31,457,280 bytes or more, and compresses videos that are not already in the app's external
 * movies directory. Every other sourceType hashes synchronously on the calling thread, with no
 * size limit and no compression. Failures reach the caller only through UploadLisene.error, which
 * is skipped when the listener is null.
 */
package com.ixletro.video.tempchat.utils;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.ixletro.joylibrary.encryption.ShaEncryUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.BatFileUtils;
import com.ixletro.video.utils.NettyFileUtils;

import java.io.File;
import java.util.Objects;

import silicompressorr.FileUtils;
import silicompressorr.SiliCompressor;

public class TempFileUtils {
    private static final String TAG = "TempFileUtils";
    private Gson mGson;
    /**
     * Lazily created shared instance; volatile lets the double-checked read in getInstance see a
     * fully constructed object without taking the lock.
     */
    private static volatile TempFileUtils batFileUtils;
    private TempFileUtils() {
        // Gson is fetched from the application once and reused to obtain the NettyMsgUtils
        // instance that reads file bytes.
        mGson=Iapplication.getInstance().getmGson();
    }

    public static TempFileUtils getInstance() {
        if (batFileUtils == null) {
            synchronized (TempFileUtils.class) {
                if (batFileUtils == null) {
                    batFileUtils = new TempFileUtils();
                }
            }
        }
        return batFileUtils;
    }


    /**
     * 上传文件前 检测文件
     *
     * @param sourceType 1群聊, 2单聊（云盘）, 3单聊(房间)
     */
    public void uploadCompressionDetection(boolean ownerSend, String fileStr, String chatId, int sourceType, String changGroupIdOrroomId,
                                           String fileName, int chatType, int isFrom, BatFileUtils.UploadLisene upResponseodyUplodeLisene) {
        LogUtil.d(TAG, "uploadCompressionDetection::path is: " + fileStr);
        //sendType 1群聊, 2单聊（云盘）, 3单聊(房间)
        if (sourceType == 3) {//这里为视频处理
            // Builds the compression output folder under the external cache directory;
            // requireNonNull throws on the calling thread, before any background work, if that
            // directory is unavailable.
            String path = Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() +
                    File.separator + "videocache/";
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();//创建文件夹
            }
            // Everything inside runs on a pool thread, so listener callbacks from this branch
            // arrive off the caller's thread.
            ThreadPoolUtil.execute(() -> {
                try {
                    File originFile = new File(fileStr);
                    long originFileSize = originFile.length();
                    // File.length returns 0 for a missing file as well as an empty one, so both
                    // end in the file_cannot_open error.
                    if (originFileSize > 0) {//一定要必须大于0
                        Log.d(TAG, "start file length size is: " + originFileSize);
                        // The limit is 30 * 1024 * 1000 = 31,457,280 bytes and the comparison is
                        // strict, so a file of exactly that size gets file_tobig.
                        if (originFileSize < 30 * 1024 * 1000) {//视频大小上限
                            String parentPath = originFile.getParent() + "/";
                            // Compares the parent folder plus "/" with the movies path plus
                            // separator; files already in that folder are hashed and sent
                            // uncompressed.
                            if (!parentPath.equals(Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES)).getPath() + File.separator)) {
                                // Re-encodes to at most 1280x720 at a 1,000,000 bitrate into the
                                // cache folder and returns the output path.
                                String videos = SiliCompressor.with(Iapplication.getInstance()).compressVideo(FileUtils.getUri(originFile), path, 1280, 720, 1000000);
                                File realFile = new File(videos);
                                // The compressed output is renamed to Bat_<chatId>.mp4, so the
                                // same chat id always maps to the same target name; originFile now
                                // points there for hashing and upload.
                                String newPath = path + "Bat_" + chatId + ".mp4";
                                originFile = new File(newPath);
                                realFile.renameTo(originFile);
                            }
                            // Reads the whole file into memory before hashing, which is why
                            // OutOfMemoryError is caught alongside Exception below.
                            byte[] msgFile = NettyMsgUtils.getInstance( mGson).getBytesByFile(originFile);
                            byte[] shaEncry = ShaEncryUtils.shaEncry(msgFile, "SHA-256");
                            String shaVlaue = ShaEncryUtils.getFormattedText(shaEncry);
                            NettyFileUtils.getInstance().findFile(Iapplication.getInstance(), ownerSend, shaVlaue, originFile, chatId, upResponseodyUplodeLisene, fileName, sourceType, changGroupIdOrroomId, false, 1);
                        } else {
                            if (upResponseodyUplodeLisene != null) {
                                upResponseodyUplodeLisene.error(Iapplication.getInstance().getmActivity().getResources().getString(R.string.file_tobig));
                            }
                        }
                    } else {
                        if (upResponseodyUplodeLisene != null) {
                            upResponseodyUplodeLisene.error(Iapplication.getInstance().getmActivity().getResources().getString(R.string.file_cannot_open));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (upResponseodyUplodeLisene != null) {
                        upResponseodyUplodeLisene.error("send error");
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    if (upResponseodyUplodeLisene != null) {
                        upResponseodyUplodeLisene.error("send error");
                    }
                }
            });
        } else {
            // Non-video path: runs synchronously on the calling thread with no size cap.
            File originFile = new File(fileStr);
            long originFileSize = originFile.length();
            if (originFileSize > 0) {//一定要必须大于0
                byte[] msgFile = NettyMsgUtils.getInstance( mGson).getBytesByFile(originFile);
                byte[] shaEncry = ShaEncryUtils.shaEncry(msgFile, "SHA-256");
                String shaVlaue = ShaEncryUtils.getFormattedText(shaEncry);
                // Passes the full path fileStr in the argument position where the video branch
                // passes fileName.
                NettyFileUtils.getInstance().findFile(Iapplication.getInstance(), ownerSend, shaVlaue, new File(fileStr), chatId, upResponseodyUplodeLisene, fileStr, sourceType, changGroupIdOrroomId, false, 1);
            } else {
                if (upResponseodyUplodeLisene != null) {
                    upResponseodyUplodeLisene.error(Iapplication.getInstance().getmActivity().getResources().getString(R.string.file_cannot_open));
                }
            }
        }
    }
}
