/*
 * Holds the library's shared constants: URL schemes and hosts, feed paths, port numbers for test
 * and release servers, server address lists, file subfolder names, and the base folders files are
 * stored under. The folder paths are worked out once, when the class is first loaded, from the
 * Context stored in LibApp. LibApp.install must therefore run before anything reads this class.
 * Otherwise getApp returns null and the static initializer throws.
 */
package com.ixletro.joylibrary;

import android.os.Environment;

import com.ixletro.joylibrary.app.LibApp;

import java.io.File;

public class MyConfig {

    public static final int NO_PUSH = -1;                                                           //无推流

    public static final int GOOGLE_PUSH = 5;                                                        //谷歌推流

    public static final String HTTP_HEAD = "http://";
    public static final String HTTP_HEADS = "https://";
    public static final String HTTP_BODY = "www.messenger.example";
    public static final String HTTP_BODY_WWW = "sites.google.com";
    public static final String HTTP_BODY_FEEDS = "feeds.example:444/app/v1/";                       //feed地址
    public static final String HTTP_BODY_TEST_OUTLINE = "203.0.113.10";
    /**
     * The test feed base is joined at compile time from the test host, a port and the API path.
     */
    public static final String HTTP_BODY_FEEDS_TEST = HTTP_BODY_TEST_OUTLINE + ":8082/app/v1/";   //测试feed地址
    public static final String HTTP_BODY_PICTURE = "203.0.113.20:80/";                              //feed图片地址

    public static final String MEDIO_BODY_OUTLINE_TEST = "203.0.113.30";

    public static final int TEST_PORT = 20001;                                  //测试服 端口
    public static final int FILE_TEST_PORT = 8088;                             //测试服 文件端口
    public static final int RELEASE_PORT = 81;                               //正式服 端口
    public static final int RELEASE_FILE_PORT = 80;                            //正式服 文件端口

    public static final String HTTP_LOCAL_FEEDS_TEST = "192.168.2.109:19090/app/v1/";               //本地feed地址

    /**
     * Both lists hold five identical entries.
     */
    public static final String[] msgIpList = {"203.0.113.40", "203.0.113.40", "203.0.113.40", "203.0.113.40", "203.0.113.40"};
    public static final String[] fileIpList = {"203.0.113.40", "203.0.113.40", "203.0.113.40", "203.0.113.40", "203.0.113.40"};

    /**
     * Path segments with a slash on each side, meant to be joined under one of the base folders
     * below.
     */
    public static final String BAT_FILE = "/file/";
    public static final String BAT_HEAD = "/head/";
    public static final String BAT_VIDEO = "/video/";
    public static final String BAT_BURN = "/burn/";
    public static final String BAT_DEBUG_LOG = "debug_log/";
    public static final String BAT_DESTROY_ACCOUNT = ".b_c_n";
    public static final String BAT_DESTROY_FILE = ".stilib/";


    /**
     * Each app-specific external folder is looked up once. getExternalFilesDir and
     * getExternalCacheDir return null when shared storage is not available, and the fallbacks
     * below cover that case.
     */
    private static final File BAT_DOCUMENTS = LibApp.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    private static final File BAT_CACHES = LibApp.getInstance().getApp().getExternalCacheDir();
    private static final File BAT_DOWNLOADS = LibApp.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    private static final File BAT_MOVIES = LibApp.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    /**
     * A shared fallback folder. When external storage is mounted it sits under the external
     * storage root, otherwise under the data folder. For example, a root of /x gives /x/joychat/.
     */
    private static final String DEFAULT_DIR = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() //获取跟目录
            : Environment.getDataDirectory()).getPath() + "/joychat/";
    /**
     * Each public folder path ends with a slash so a file name can be appended directly. Any
     * lookup that returned null falls back to DEFAULT_DIR, so several of these can point at the
     * same folder.
     */
    public static final String BAT_DOCUMENTS_DIR = BAT_DOCUMENTS != null ? BAT_DOCUMENTS.getPath() + "/" : DEFAULT_DIR;
    public static final String BAT_CACHE_DIR = BAT_CACHES == null ? DEFAULT_DIR : BAT_CACHES.getPath() + "/";
    public static final String BAT_DOWNLOAD_DIR = BAT_DOWNLOADS == null ? DEFAULT_DIR : BAT_DOWNLOADS.getPath() + "/";
    public static final String BAT_MOVIE_DIR = BAT_MOVIES == null ? DEFAULT_DIR : BAT_MOVIES.getPath() + "/";


}
