/*
 * Groups file-system helpers that log errors through LogUtil instead of throwing them. They are a
 * depth-first recursive delete, a wrapper over it that empties folders but keeps them, a
 * channel-based copy, and a stream-to-file writer.
 */
package com.ixletro.joylibrary.utils;

import android.content.Context;

import com.ixletro.joylibrary.MyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * File helpers: delete, copy, write a stream to a file.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static FileUtil fileUtil;

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        synchronized (FileUtil.class) {
            if (fileUtil == null) {
                fileUtil = new FileUtil();
            }
        }
        return fileUtil;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete only removes an empty directory. listFiles
            // gives null when the folder cannot be read, and then only the delete below is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // A failed delete is only logged; the method returns normally either way.
        if (!file.delete()) {
            LogUtil.d(TAG, "deleteFile::fail " + file.getPath());
        }
    }

    /**
     * Empties a cache folder. A null dir empties the app's caches and its download folder.
     */
    public void deleteFile(Context context, File dir) {
        // E.g. a null dir empties the internal cache, the external cache and
        // MyConfig.BAT_DOWNLOAD_DIR; each folder itself is kept and only its contents go.
        File[] dirs = dir != null ? new File[]{dir}
                : new File[]{context.getCacheDir(), context.getExternalCacheDir(), new File(MyConfig.BAT_DOWNLOAD_DIR)};
        for (File folder : dirs) {
            // getExternalCacheDir can be null when shared storage is unavailable; such entries are
            // skipped, as are plain files.
            if (folder == null || !folder.isDirectory()) {
                continue;
            }
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
    }

    /**
     * Copies src to dst through file channels; errors are logged.
     */
    public void fileCopy_channel(String src, String dst) {
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst);
             FileChannel in = fis.getChannel();
             FileChannel out = fos.getChannel()) {
            long size = in.size();
            long done = 0;
            // transferTo may move fewer bytes than asked, so the loop resumes at done; e.g. 10 MB
            // may go as 8 MB and then 2 MB. An empty source skips the loop and leaves an empty
            // dst.
            while (done < size) {
                done += in.transferTo(done, size - done, out);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "fileCopy_channel::" + e.getMessage());
        }
    }

    /**
     * Writes the stream to dir/name, creating dir; false when writing fails.
     */
    public boolean writeFile(String dir, String name, InputStream inputStream) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        byte[] buf = new byte[4096];
        int len;
        // The caller's stream is closed here whatever the outcome, and an existing file of the
        // same name is overwritten.
        try (InputStream is = inputStream; FileOutputStream fos = new FileOutputStream(new File(folder, name))) {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "writeFile::" + e.getMessage());
            return false;
        }
    }
}
