/*
 * Builds display lists of FileInfoBean entries from stored chat message rows. Each public method
 * asks TempChatMessageHelper for the rows of one numeric category, decrypts each row's content
 * with SqlEncryAndDecryUtils and parses the JSON into a chat bean with the application's shared
 * Gson. It then copies size, hash, name, suffix, time, status, sender nickname and the decrypted
 * content into a new entry. The three file methods differ only in which Utils file types they
 * keep, while the image and video method reads two categories. Every method uses its boolean
 * argument the same way: true keeps only rows whose local file exists on disk, and false keeps
 * only rows whose own parsed flag is false.
 */
package com.ixletro.video.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.bean.chatbean.FileInfoBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatFileBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatImageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.encryption.SqlEncryAndDecryUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDataUtils {
    public static final String TAG = "FileDataUtils";

    /**
     * Lazily built single instance returned by getInstance; the class keeps no other state between
     * calls.
     */
    private static FileDataUtils fileDataUtils = null;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each assigning a new object.
     */
    public static FileDataUtils getInstance() {
        if (fileDataUtils == null) {
            synchronized (FileDataUtils.class) {
                if (fileDataUtils == null)
                    fileDataUtils = new FileDataUtils();
            }
        }
        return fileDataUtils;
    }

    /**
     * Returns entries for category 6 rows whose suffix maps to the TXT, WORD, EXCEL, PPT, PDF or
     * ZIP type, in the order the helper returns them. With encry true, an entry is kept only when
     * the row's local path is non-empty and names an existing file, and that path is recorded.
     * With encry false, it is kept only when the parsed bean's own flag is false, and no path is
     * set. Either way, the entry's encry field records the argument, not the bean's flag.
     */
    public List<FileInfoBean> getFileList(boolean encry) {
        List<FileInfoBean> list = new ArrayList<>();

        Gson gson = Iapplication.getInstance().getmGson();

        List<TempChatMessageBean> dataList = TempChatMessageHelper.getSingleton().getFileList(6);
        for (TempChatMessageBean bean : dataList) {
            // A fresh entry is made for each row and is added only at the end, so a row skipped by
            // the continue or by an exception leaves nothing behind.
            FileInfoBean fileInfoBean = new FileInfoBean();
            if (bean != null) {
                String content = bean.getContent();
                // A row with null content produces no entry.
                if (content != null) {
                    try {
                        // The decrypted text is both parsed here and stored unchanged as the
                        // entry's content.
                        String deContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                        ChatFileBean chatFileBean = gson.fromJson(deContent, ChatFileBean.class);

                        String fileName = chatFileBean.getFileName();
                        String fileSuffix = chatFileBean.getExtension();
                        boolean isEncry = chatFileBean.isEncry();
                        // Maps the suffix to a type name through Utils, compared below without
                        // regard to case; a suffix mapped to MP3 is dropped here and is picked up
                        // by getFileMusicList instead.
                        String fileType = Utils.getInstance().getFileType(fileSuffix);

                        // Any type outside the six listed skips the row before any field of the
                        // entry is filled.
                        if (!fileType.equalsIgnoreCase(Utils.FormatFileEnum.TXT.TYPE)
                                && !fileType.equalsIgnoreCase(Utils.FormatFileEnum.WORD.TYPE)
                                && !fileType.equalsIgnoreCase(Utils.FormatFileEnum.EXCEL.TYPE)
                                && !fileType.equalsIgnoreCase(Utils.FormatFileEnum.PPT.TYPE)
                                && !fileType.equalsIgnoreCase(Utils.FormatFileEnum.PDF.TYPE)
                                && !fileType.equalsIgnoreCase(Utils.FormatFileEnum.ZIP.TYPE))
                            continue;

                        fileInfoBean.setFileSize(chatFileBean.getFileSize());
                        fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                        fileInfoBean.setFileName(fileName);
                        fileInfoBean.setFileSuffix(fileSuffix);

                        long time = bean.getActualTime();
                        int fid = bean.getFid();
                        // Looks up the sender by the row's fid; when no friend record is found,
                        // the entry's from field is simply left unset.
                        com.ixletro.data.sql.sqlbean.UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (userFriendsInfoBean != null) {
                            fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                        }

                        fileInfoBean.setTime(time);
                        fileInfoBean.setStatus(bean.getStatus());
                        fileInfoBean.setContent(deContent);
                        fileInfoBean.setEncry(encry);

                        // The two branches test different flags: encry is the caller's argument,
                        // while isEncry is decoded from the message itself.
                        if (encry) {
                            String localPath = bean.getLocalPath();
                            LogUtil.d(TAG, "getFileList from single localpath:" + localPath);
                            // An empty path, or a path whose file no longer exists, drops the row,
                            // so in this mode every returned entry points at a file that existed
                            // when the list was built.
                            if (!TextUtils.isEmpty(localPath)) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    fileInfoBean.setFilePath(localPath);
                                    list.add(fileInfoBean);
                                }
                            }
                        } else {
                            if (!isEncry)
                                list.add(fileInfoBean);
                        }
                    } catch (Exception e) {
                        // Anything thrown while decrypting, parsing, mapping the type or looking
                        // up the friend is printed, and the loop moves on, so one bad row does not
                        // empty the result.
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns entries for category 1 rows parsed as ChatImageBean, followed by entries for
     * category 3 rows parsed as ChatVideoBean, so all picture entries come before all video
     * entries. No type filter applies. The isEncry argument selects rows as in getFileList, with
     * the bean's own flag held in the local encry, and each entry also gets a thumbnail.
     */
    public List<FileInfoBean> getImageVedioList(boolean isEncry) {
        Gson gson = Iapplication.getInstance().getmGson();
        List<FileInfoBean> list = new ArrayList<>();

        List<TempChatMessageBean> pictureList = TempChatMessageHelper.getSingleton().getFileList(1);
        List<TempChatMessageBean> videoList = TempChatMessageHelper.getSingleton().getFileList(3);

        // Content goes straight to decryption; a failure there or in parsing lands in the catch
        // below and skips only this row.
        for (TempChatMessageBean bean : pictureList) {
            if (bean != null) {
                try {
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    int status = bean.getStatus();
                    String content = bean.getContent();
                    String deContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                    ChatImageBean chatImageBean = gson.fromJson(deContent, ChatImageBean.class);
                    String fileName = chatImageBean.getFileName();
                    String thumbnail = chatImageBean.getThumbnail();
                    boolean encry = chatImageBean.isEncry();
                    String imageUrlHash = chatImageBean.getImageUrlHash();
                    String extension = chatImageBean.getExtension();

                    fileInfoBean.setFileSize(chatImageBean.getSize());
                    fileInfoBean.setLoadHash(imageUrlHash);
                    fileInfoBean.setFileName(fileName);
                    fileInfoBean.setFileSuffix(extension);

                    long time = bean.getActualTime();
                    int fid = bean.getFid();
                    com.ixletro.data.sql.sqlbean.UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    if (userFriendsInfoBean != null) {
                        fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                    }

                    fileInfoBean.setTime(time);
                    fileInfoBean.setStatus(status);
                    fileInfoBean.setContent(deContent);
                    fileInfoBean.setImageThumbnail(thumbnail);
                    fileInfoBean.setEncry(isEncry);

                    // Same selection as getFileList: a true argument needs an existing local file
                    // and records its path, and a false argument keeps only beans whose own flag
                    // is false.
                    if (isEncry) {
                        String localPath = bean.getLocalPath();
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                fileInfoBean.setFilePath(localPath);
                                list.add(fileInfoBean);
                            }
                        }
                    } else {
                        if (!encry)
                            list.add(fileInfoBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Second pass appends category 3 rows to the same list after the pictures, with the same
        // copying and selection.
        for (TempChatMessageBean bean : videoList) {
            if (bean != null) {
                try {
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    String content = bean.getContent();
                    String deContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                    ChatVideoBean chatVideoBean = gson.fromJson(deContent, ChatVideoBean.class);
                    String fileName = chatVideoBean.getFileName();
                    String extension = chatVideoBean.getExtension();
                    boolean encry = chatVideoBean.isEncry();
                    fileInfoBean.setFileSize(chatVideoBean.getSize());
                    fileInfoBean.setLoadHash(chatVideoBean.getVideoUrlHash());
                    fileInfoBean.setFileName(fileName);
                    fileInfoBean.setFileSuffix(extension);

                    long time = bean.getActualTime();
                    int fid = bean.getFid();
                    com.ixletro.data.sql.sqlbean.UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    if (userFriendsInfoBean != null) {
                        fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                    }

                    fileInfoBean.setTime(time);
                    fileInfoBean.setStatus(bean.getStatus());
                    fileInfoBean.setContent(deContent);
                    // The video thumbnail fills the same entry field that pictures use, so callers
                    // read one field for both kinds.
                    fileInfoBean.setImageThumbnail(chatVideoBean.getVideoThumbnail());
                    fileInfoBean.setEncry(isEncry);

                    if (isEncry) {
                        String localPath = bean.getLocalPath();
                        if (!TextUtils.isEmpty(localPath)) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                fileInfoBean.setFilePath(localPath);
                                list.add(fileInfoBean);
                            }
                        }
                    } else {
                        if (!encry)
                            list.add(fileInfoBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Returns entries for category 6 rows whose suffix maps to the MP3 type, with the same
     * copying, sender lookup and encry selection as getFileList; rows of other types simply fall
     * through the if.
     */
    public List<FileInfoBean> getFileMusicList(boolean encry) {
        List<FileInfoBean> list = new ArrayList<>();

        Gson gson = Iapplication.getInstance().getmGson();
        List<TempChatMessageBean> dataList = TempChatMessageHelper.getSingleton().getFileList(6);
        for (TempChatMessageBean bean : dataList) {
            if (bean != null) {
                try {
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    String content = bean.getContent();
                    String deContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                    ChatFileBean chatFileBean = gson.fromJson(deContent, ChatFileBean.class);
                    String fileName = chatFileBean.getFileName();
                    String fileSuffix = chatFileBean.getExtension();
                    boolean isEncry = chatFileBean.isEncry();
                    String fileType = Utils.getInstance().getFileType(fileSuffix);
                    if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.MP3.TYPE)) {
                        fileInfoBean.setFileSize(chatFileBean.getFileSize());
                        fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                        fileInfoBean.setFileName(fileName);
                        fileInfoBean.setFileSuffix(fileSuffix);

                        long time = bean.getActualTime();
                        int fid = bean.getFid();
                        com.ixletro.data.sql.sqlbean.UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (userFriendsInfoBean != null) {
                            fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                        }

                        fileInfoBean.setTime(time);
                        fileInfoBean.setStatus(bean.getStatus());
                        fileInfoBean.setContent(deContent);
                        fileInfoBean.setEncry(encry);

                        // True keeps only rows with an existing local file and records the path;
                        // false keeps only beans whose own flag is false.
                        if (encry) {
                            String localPath = bean.getLocalPath();
                            LogUtil.d(TAG, "getFileMusicList from single localpath:" + localPath);
                            if (!TextUtils.isEmpty(localPath)) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    fileInfoBean.setFilePath(localPath);
                                    list.add(fileInfoBean);
                                }
                            }
                        } else {
                            if (!isEncry)
                                list.add(fileInfoBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Returns entries for category 6 rows whose suffix maps to the UNKNOWN type, copied and
     * selected as in getFileMusicList.
     */
    public List<FileInfoBean> getFileOtherList(boolean encry) {
        List<FileInfoBean> list = new ArrayList<>();

        Gson gson = Iapplication.getInstance().getmGson();
        List<TempChatMessageBean> dataList = TempChatMessageHelper.getSingleton().getFileList(6);
        for (TempChatMessageBean bean : dataList) {
            if (bean != null) {
                try {
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    String content = bean.getContent();
                    String deContent = SqlEncryAndDecryUtils.getInstence().decry(content);
                    ChatFileBean chatFileBean = gson.fromJson(deContent, ChatFileBean.class);
                    String fileName = chatFileBean.getFileName();
                    String fileSuffix = chatFileBean.getExtension();
                    boolean isEncry = chatFileBean.isEncry();
                    String fileType = Utils.getInstance().getFileType(fileSuffix);
                    // Only the UNKNOWN type passes; a row whose type lookup throws is skipped by
                    // the catch instead.
                    if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.UNKNOWN.TYPE)) {
                        fileInfoBean.setFileSize(chatFileBean.getFileSize());
                        fileInfoBean.setLoadHash(chatFileBean.getFileUrlHash());
                        fileInfoBean.setFileName(fileName);
                        fileInfoBean.setFileSuffix(fileSuffix);

                        long time = bean.getActualTime();
                        int fid = bean.getFid();
                        com.ixletro.data.sql.sqlbean.UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (userFriendsInfoBean != null) {
                            fileInfoBean.setFrom(userFriendsInfoBean.getNickname());
                        }

                        fileInfoBean.setTime(time);
                        fileInfoBean.setStatus(bean.getStatus());
                        fileInfoBean.setContent(deContent);
                        fileInfoBean.setEncry(encry);

                        if (encry) {
                            String localPath = bean.getLocalPath();
                            LogUtil.d(TAG, "getFileOtherList from single localpath:" + localPath);
                            if (!TextUtils.isEmpty(localPath)) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    fileInfoBean.setFilePath(localPath);
                                    list.add(fileInfoBean);
                                }
                            }
                        } else {
                            if (!isEncry)
                                list.add(fileInfoBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
