/*
 * Runs app start-up initialisation on a pool thread, setting up the database, native resource
 * folder, optional Stetho debugging, the album viewer with a Glide loader, file utilities and
 * LeakCanary. It creates one NioEventLoopGroup and hands the same group to MainFileTask and both
 * file loopers, so all file transfers share its threads.
 */
package com.ixletro.video.netty;

import com.facebook.stetho.Stetho;
import com.ixletro.data.sql.GreenDaoHelper;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.picturevideoviewer.show.ZlShow;
import com.ixletro.picturevideoviewer.show.album.Album;
import com.ixletro.picturevideoviewer.show.album.AlbumConfig;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.glide.GlideAlbumLoader;
import com.ixletro.video.utils.InitAvatarUtil;
import com.ixletro.video.utils.NettyFileUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.netty.channel.nio.NioEventLoopGroup;

public class PreInitializationComponent {
    private static final String TAG = "PreInitializationComponent";
     public static RefWatcher mRefWatcher;

    public PreInitializationComponent() {

    }

    public void initComonent(final Iapplication iapplication) {
        try {
            // The work runs asynchronously, so initComonent returns before any of it has finished.
            // The try/catch only covers submitting the job, not failures inside it.
            ThreadPoolUtil.execute(() -> {
                LogUtil.d(TAG, "begin InitializationService");
                GreenDaoHelper.getSingleTon().initGreenDao(iapplication);
                InitAvatarUtil.getInstance().initNativeResourceFolder();
                // Stetho is enabled only when the log level equals the ordinal of Level_HIGH.
                if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
                    Stetho.initializeWithDefaults(iapplication);
                }
                //init album
                ZlShow.Init(Iapplication.getInstance());
                Album.initialize(AlbumConfig.newBuilder(Iapplication.getInstance())
                        .setAlbumLoader(new GlideAlbumLoader())
                        .build());
                //init file util
                NettyFileUtils.getInstance();
                //init NioEventLoopGroup shared by the file tasks
                NioEventLoopGroup mNioEventLoopGroup = new NioEventLoopGroup();
                // The group is handed out before any looper creates tasks, because each FileTask
                // is built with it.
                MainFileTask.getInstance().initEventLoopGroup(mNioEventLoopGroup);
                FileThreadLooper.getInstance().initTaskList(iapplication, mNioEventLoopGroup);
                UploadFileThreadLooper.getInstance().initTaskList(iapplication, mNioEventLoopGroup);
                //watch leakcanary
                mRefWatcher = LeakCanary.install(iapplication);
                LogUtil.d(TAG, "end InitializationService");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
