/*
 * Resolves folder paths under the app's external files area at class load, creates those folders
 * on demand, and copies bundled mipmap images into cache folders as PNG files so callers get a
 * File for a default avatar. getInstance checks the Pictures, Downloads, Documents and Movies
 * roots on every call before it returns the shared instance. Each avatar method makes its cache
 * folder, compresses a drawable's Bitmap into a file and returns that file, or null when writing
 * fails; I/O errors reach the caller as exceptions.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

public class InitAvatarUtil {

    /**
     * Value of the microPhone argument that makes getTempOrBroadCastVavtar use the broadcast image
     * instead of the temporary chat image.
     */
    public static final int DEFAULT_AVATAR = 4;
    private static final String TAG = "InitAvatarUtil";

    /**
     * Built during class initialization; if getExternalFilesDir returns null, requireNonNull
     * throws and the class fails to initialize, so later uses of the class fail as well.
     */
    public static final String mVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath() + File.separator + ".cachevavtar";
    //群聊默认头像
    public static final String mGroupVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath() + File.separator + ".cachegroupvavtar";
    public static final String mTempVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath() + File.separator + ".cachetempvavtar";


    public static String mPotohsPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath() + File.separator + "picture";
    private static String mFilePath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath();
    private static String mDownloadPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();

    private static InitAvatarUtil initAvatarUtil;

    /**
     * The whole body runs under the class lock, so the directory check and the one-time creation
     * never overlap between threads; the directory check repeats on every call, not only the
     * first.
     */
    public static InitAvatarUtil getInstance() {
        synchronized (InitAvatarUtil.class) {
            checkBatRootPath();
            if (initAvatarUtil == null) {
                synchronized (InitAvatarUtil.class) {
                    if (initAvatarUtil == null) {
                        initAvatarUtil = new InitAvatarUtil();
                    }
                }
            }
            return initAvatarUtil;
        }
    }

    /**
     * mkdir creates only the last folder level and its result is ignored, so a folder that cannot
     * be created stays missing without notice.
     */
    private static void checkBatRootPath() {
        File root = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!root.exists()) {
            root.mkdir();
        }
        File downloadRoot = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadRoot.exists()) {
            downloadRoot.mkdir();
        }
        File fileRoot = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (!fileRoot.exists()) {
            fileRoot.mkdir();
        }

        File videoRoot = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!videoRoot.exists()) {
            videoRoot.mkdir();
        }
    }

    /*
     *
     * 获取系统默认头像
     */

    public File getGroupVavtar(Context context) throws Exception {
        int index = 0;
        File groupFile = new File(mGroupVavtarPath);
        if (!groupFile.exists()) {
            groupFile.mkdir();
        }

        int id = R.mipmap.group_chat_default;

        // The cast requires the mipmap to load as a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable draw[] = new BitmapDrawable[]{(BitmapDrawable) context.getResources().getDrawable(id)};
        Bitmap cover = draw[index].getBitmap();
        // Fixed file name, so each call overwrites the group avatar written by the previous one.
        String fp = groupFile + File.separator + "group_avatar_temp";

        OutputStream stream = new FileOutputStream(fp);
        LogUtil.d(TAG, "group avatar path is: " + fp);
        // PNG is lossless, so Android ignores the quality value; compress returns false when the
        // bitmap could not be written.
        boolean isSuc = cover.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        if (isSuc) {
            File fd = new File(fp);
            if (fd.exists()) {
                LogUtil.d(TAG, "get group avatar loadData");
                return fd;
            } else {
                LogUtil.d(TAG, "get group avatar error---1");
            }
        } else {
            LogUtil.d(TAG, "get group avatar error---2");
        }
        return null;
    }


    /**
     * Function： 获取系统默认临时头像
     */
    public File getTempOrBroadCastVavtar(Context context, int microPhone) throws Exception {
        int index = 0;
        File groupFile = new File(mTempVavtarPath);
        if (!groupFile.exists()) {
            groupFile.mkdir();
        }
        int id = R.mipmap.temporary_chat_avatars;

        // Only the value 4 selects the broadcast image; for example, microPhone 0 or 3 keeps the
        // temporary chat image. Both images go to the same fixed file name, so they overwrite each
        // other.
        if (microPhone == DEFAULT_AVATAR){//广播的头像
            id = R.mipmap.broadcast_head;
        }

        BitmapDrawable draw[] = new BitmapDrawable[]{(BitmapDrawable) context.getResources().getDrawable(id)};
        Bitmap cover = draw[index].getBitmap();
        String fp = groupFile + File.separator + "temp_avatar_temp";

        OutputStream stream = new FileOutputStream(fp);
        LogUtil.d(TAG, "temp avatar path is: " + fp);
        boolean isSuc = cover.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.gc();
        if (isSuc) {
            File fd = new File(fp);
            if (fd.exists()) {
                LogUtil.d(TAG, "get temp avatar loadData");
                return fd;
            } else {
                LogUtil.d(TAG, "get temp avatar error---1");
            }
        } else {
            LogUtil.d(TAG, "get temp avatar error---2");
        }
        return null;
    }

    public File getUserAvater(Context context) throws Exception {
        File groupFile = new File(mVavtarPath);
        if (!groupFile.exists()) {
            groupFile.mkdir();
        }

        // diam is 0 to 5, one index per entry of res; header_4 sits at both index 3 and index 4,
        // so it is picked two times in six while each other image is picked one time in six.
        int diam = new Random().nextInt(6);
        int res[] = new int[]{R.mipmap.header_1, R.mipmap.header_2, R.mipmap.header_3, R.mipmap.header_4, R.mipmap.header_4,R.mipmap.header_5};
        BitmapDrawable draw[] = new BitmapDrawable[]{(BitmapDrawable) context.getResources().getDrawable(res[diam])};
        Bitmap cover = draw[0].getBitmap();
        // The index is part of the file name, so diam 4 writes avatar4. Up to six files can build
        // up in the folder, and a repeated index overwrites its earlier file.
        String fp = groupFile + File.separator + "avatar" + diam;
        OutputStream stream = new FileOutputStream(fp);
        LogUtil.d(TAG, "avatar path is: " + fp);
        boolean isSuc = cover.compress(Bitmap.CompressFormat.PNG, 50, stream);
        stream.close();
        if (isSuc) {
            File fd = new File(fp);
            if (fd.exists()) {
                LogUtil.d(TAG, "get temp avatar loadData");
                return fd;
            } else {
                LogUtil.d(TAG, "get temp avatar error---1");
            }
        } else {
            LogUtil.d(TAG, "get temp avatar error---2");
        }
        return null;
    }

    /**
     * Unlike checkBatRootPath this uses mkdirs, so missing parent folders are created as well,
     * such as the Pictures root above the picture folder.
     */
    public void initNativeResourceFolder() {
        File potosFile = new File(mPotohsPath);
        File filesFile = new File(mFilePath);
        File downloadFile = new File(mDownloadPath);
        if (!potosFile.exists()) {
            potosFile.mkdirs();
        }
        if (!filesFile.exists()) {
            filesFile.mkdirs();
        }
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }

    }

}
