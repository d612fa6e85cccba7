package com.ixletro.joylibrary.utils;

import com.ixletro.joylibrary.MyConfig;

import java.io.File;

/**
 * Local cache shared by the object-storage helpers: a media URL or key maps to a file in the
 * download folder named after the last segment of its path.
 */
public class S3CommonHelper {
    private static S3CommonHelper commonHelper;

    protected S3CommonHelper() {
    }

    public static S3CommonHelper getInstance() {
        synchronized (S3CommonHelper.class) {
            if (commonHelper == null) {
                commonHelper = new S3CommonHelper();
            }
            return commonHelper;
        }
    }

    /**
     * The cache file of a URL; type 1 is a video, otherwise an image. A name with no extension gets
     * ".mp4" or ".png". The file may not exist.
     */
    public File findLocalMediaFileByUrl(String url, int type, String tag) {
        String name = fileName(url);
        if (!name.contains(".")) {
            name = name + (type == 1 ? ".mp4" : ".png");
        }
        LogUtil.d(tag, "findLocalMediaFileByUrl::" + name);
        return new File(MyConfig.BAT_DOWNLOAD_DIR, name);
    }

    /**
     * The cache file of a storage key or URL. The file may not exist.
     */
    public File findLoaclMediaFileByUrl(String key, String tag) {
        String name = fileName(key);
        LogUtil.d(tag, "findLoaclMediaFileByUrl::" + name);
        return new File(MyConfig.BAT_DOWNLOAD_DIR, name);
    }

    public void fileCopy_channel(String src, String dst) {
        FileUtil.getInstance().fileCopy_channel(src, dst);
    }

    private static String fileName(String url) {
        String path = url == null ? "" : url;
        if (path.contains("?")) {
            path = path.substring(0, path.indexOf("?"));
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
