/*
 * Serves as the process-wide Application for the chat and video client. It starts analytics,
 * WebRTC, database encryption, AWS transfer and the network listener in onCreate. It holds the
 * shared in-memory task queues and maps that chat and download code reach through getInstance().
 * Cloud storage clients are built in the background and published through setters, so their
 * getters return null until setup succeeds. Activity start and stop counts track whether any
 * screen is visible, and that flag drives the badge reset and background notice.
 */
package com.ixletro.video.applicatioin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetBucketInfoRequest;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.ixletro.agora.StateBean;
import com.ixletro.agora.util.UIUtils;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.joylibrary.app.LibApp;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.bean.nio.ServerMessageUtils;
import com.ixletro.joylibrary.bean.nio.group.GroupChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.encryption.SqlEncryAndDecryUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonBase;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserBase;
import com.ixletro.joylibrary.utils.SPUserBaseOther;
import com.ixletro.joylibrary.utils.SPUserKeyBase;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.picturevideoviewer.show.album.ui.AlbumActivity;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.netty.PreInitializationComponent;
import com.ixletro.video.oss.OSSAuthCredentialsProvider;
import com.ixletro.video.receiver.NetworkChangeReceiver;
import com.ixletro.video.service.LocalTransferService;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.utils.AppsFlyerUtils;
import com.ixletro.video.utils.CountryUtils;
import com.ixletro.video.utils.NettyFileUtils;
import com.ixletro.webrtc.utils.PeerConnectionFactoryUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;

public class Iapplication extends MultiDexApplication {
    private static final String TAG = "Iapplication";
    /**
     * Assigned first thing in onCreate, so any code that runs after the framework creates the
     * Application can reach it statically; before that it is null.
     */
    private static Iapplication instance;
    /**
     * Starts true and is flipped by the lifecycle callbacks registered in onCreate; it is a plain
     * field read and written on the main thread.
     */
    public boolean isRunInBackground = true;//是否运行在后台
    private AppComponent appComponent;
    /**
     * Held softly so the garbage collector may drop the Handler; getDelyHander rebuilds it on
     * demand, so read it only through that method.
     */
    private SoftReference<Handler> sfHandler;
    private String mGloabUid;//用户uid
    //Task List
    private ConcurrentHashMap<String, Long> mNormalMediaMsgDownLoadList;//下载列表
    /**
     * A plain HashMap, unlike the concurrent collections around it, so access from several threads
     * has no built-in coordination.
     */
    private Map<String, ChatBaseBean> mBurnMsgList;//阅后即焚
    private ConcurrentLinkedQueue<ChatMessageBean> mSingleChatMediaMsgTaskList;//单聊任务列表
    private ConcurrentLinkedQueue<GroupChatMessageBean> mGroupChatMediaMsgTaskList;//群聊任务列表
    private ConcurrentLinkedQueue<ChatMessageBean> mTempChatMediaMsgTaskList;//单闪任务列表
    private ConcurrentHashMap<String, String> mSingleWaitingHZMap;//等待下载获取缩略图的单聊列表
    private ConcurrentHashMap<String, String> mGroupWaitingHZMap;//等待下载获取缩略图的群聊列表
    private ConcurrentLinkedQueue<String> mTimeMsgTaskList;//等待下载解析与压缩获取缩略图列表 单孪
    private ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList;//等待播放或者等待下载 语音单聊消息列表
    private ConcurrentLinkedQueue<String> mGroupVoiceMsgTaskList; //等待播放或者等待下载 语音群聊消息列表

    private int mDownLoadNewApkState;//0 未下载 1正在下载 2下载完成
    private long mNetWorkListenerRegistTime;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private EglBase rootEglBase;//egl base
    private Context mActivity;

    //aws transfer
    private TransferUtility transferUtility;
    private OSS mOssClient;//oss client
    private Gson mGson;
    /**
     * Number of started but not yet stopped activities; zero means no screen of the app is
     * visible.
     */
    private int appCount = 0;

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    //=================================================================rtc
    private RtcEngineManager mRtcEngineManager;

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate is start!");
        // The static instance is set right after super.onCreate, before any getInstance() call
        // below, because those calls would otherwise receive null.
        super.onCreate();
        instance = this;
        // Makes Glide keep its request under this resource id instead of the plain view tag,
        // leaving View.setTag free for app code; it must run before any Glide target is created.
        ViewTarget.setTagId(R.id.glideIndexTag);
        ServerMessageUtils.setMCountryList(CountryUtils.Companion.initCountryList(this));
        // Runs early because it prepares the preference stores and task collections that the later
        // setup steps and helpers read.
        initBaseCacheData();
        RingHeadNetWork.getInstence().init(getInstance());//video network
        Utils.init(getInstance());
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only logs each attribution key and value, then records an app-open event through
                // the app's AppsFlyer helper.
                for (String attrName : conversionData.keySet())
                    LogUtil.d(TAG, "appsFlyer onConversionDataSuccess attribute: " + attrName + " = " + conversionData.get(attrName));
                AppsFlyerUtils.INSTANCE.openAppEven();
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.d(TAG, "appsFlyer onConversionDataFail error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    LogUtil.d(TAG, "appsFlyer onAppOpenAttribution attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.d(TAG, "appsFlyer error onAttributionFailure : " + errorMessage);
            }
        };

        // The listener must be handed to init before start so conversion callbacks are delivered
        // for this launch.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().start(this);

        // Creates the RTC engine manager eagerly so it exists before any call screen asks for it.
        getRtcEngineManager();

        //app life listener
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Counting starts rather than resumes lets a transition between two activities
                // keep the count above zero, so the app is not briefly seen as backgrounded.
                appCount++;
                if (isRunInBackground) {
                    isRunInBackground = false;
                    // is foreground
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // For example, with one activity visible the count goes 1 to 0 here and the
                // background branch runs; when a second activity starts before the first stops,
                // the count goes 1, 2, 1 and the branch is skipped.
                appCount--;
                //更新平台未读消息数
                if (appCount == 0) {
                    isRunInBackground = true;
                    // Clears the launcher badge count when the last visible activity stops.
                    com.ixletro.video.utils.Utils.getInstance().setBadgeCount(0, false);
                    StateBean stateBean = new StateBean();
                    stateBean.setDisPlay(false);//前台展示flag并退出应用
                    // Subscribers receive a StateBean with display set to false as the signal that
                    // the app has left the foreground.
                    EventBus.getDefault().post(stateBean);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

        buildComponent();

        // init WebRTC
        rootEglBase = EglBase.create();
        // Preload all the User Interface Resources.
        new PreInitializationComponent().initComonent(getInstance());
        PeerConnectionFactoryUtils.init(getInstance(), rootEglBase);
        SqlEncryAndDecryUtils.getInstence().initContext(this);
        customAdaptForExternal();//adapt images
        //init aws client
        initAWS();
        registNetworkChangeReceiver();//注册网络变化监听
        // Resets the stored camera state on every process start so a value left from an earlier
        // run is not reused.
        SPCommonUtils.getInstance().setCameraState(-1);
        LogUtil.d(TAG, "onCreate is end!");

        //initialize
        UIUtils.getInstance(this);
    }

    private void customAdaptForExternal() {
        /**
         * 适配外部页面
         */
        AutoSizeConfig.getInstance().getExternalAdaptManager().addExternalAdaptInfoOfActivity(AlbumActivity.class, new ExternalAdaptInfo(true, 400));
    }

    private void initBaseCacheData() {
        //Initialize the preferences toolkit.
        SPUserBase.initContent(this);
        SPCommonBase.initContent(this);
        SPUserKeyBase.initContent(this);//加密秘钥
        SPUserBaseOther.initContent(this);

        // The Handler is bound to the main looper, so everything posted through getDelyHander runs
        // on the UI thread.
        sfHandler = new SoftReference<>(new Handler(getMainLooper()));
        mNormalMediaMsgDownLoadList = new ConcurrentHashMap<>();
        mBurnMsgList = new HashMap<>();
        mSingleChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mGroupChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mSingleWaitingHZMap = new ConcurrentHashMap<>();
        mGroupWaitingHZMap = new ConcurrentHashMap<>();
        mTimeMsgTaskList = new ConcurrentLinkedQueue<>();
        mSingleVoiceMsgTaskList = new ConcurrentLinkedQueue<>();
        mGroupVoiceMsgTaskList = new ConcurrentLinkedQueue<>();
        mTempChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mGson = new Gson();
        // Hands the Application context to the shared library last, after the collections it may
        // touch have been created.
        LibApp.getInstance().install(this);
    }

    /**
     * 初始化服务器及资源桶
     */
    private void initAWS() {
        try {
            // Starting the transfer service may throw (for example when background starts are not
            // allowed); the error is only printed so the rest of startup continues.
            LocalTransferService.startService(getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialization is asynchronous, so getTransferUtility returns null until onResult has
        // run; callers must check for null.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                LogUtil.i(TAG, "AWSMobileClient initialized. User State is " + userStateDetails.getUserState());
                // The S3 client takes its credentials from the mobile client itself, and uploads
                // with no bucket given go to the default bucket set here.
                TransferUtility build = TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance()))
                        .defaultBucket("batmessenger")/** default bucket **/
                        .build();
                if (build != null) {
                    // Published only on success; on error or a null build the field stays
                    // unchanged.
                    setTransferUtility(build);
                } else {
                    LogUtil.e(TAG, "initAWS error::build transfer utility fail");
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.e(TAG, "initAWS error: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * init oss client
     */
    public void initAliOSSClient(Context context, String mUserId, String mDeviceId, String from) {
        // All work, including the network check below, runs on the shared thread pool, so this
        // method returns at once and getOssClient may still be null afterwards.
        ThreadPoolUtil.execute(() -> {
            LogUtil.d(TAG, "initAliOSSClient::----------------------1" + " and from : " + from);
            // OSS SDK logging is turned on only when the app log level equals the highest level.
            if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
                OSSLog.enableLog();
            }
            // The STS endpoint comes from a string resource template whose two placeholders are
            // filled with the user id and device id, in that order.
            final String mStsServer = String.format(
                    context.getResources().getString(R.string.oss_sts_server), mUserId, mDeviceId);
            LogUtil.d(TAG, "initAliOSSClient::sts server is: " + mStsServer);
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(mStsServer);
            ClientConfiguration conf = new ClientConfiguration();
            // Connect and socket timeouts are 15000 ms, with at most 5 parallel requests and 2
            // retries per failed request.
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            // The endpoint is read from the "server_settings" preferences under "oss_endpoint",
            // with a built-in default when the key is absent.
            OSS oss = new OSSClient(getApplicationContext(), getSharedPreferences("server_settings", MODE_PRIVATE).getString("oss_endpoint", "https://oss-ap-southeast-1.aliyuncs.com"), credentialProvider, conf);
            LogUtil.d(TAG, "initAliOSSClient::----------------------2");
            try {
                String mBucketName = SPUserUtils.getInstance().getS3Bucket();
                LogUtil.d(TAG, "initAliOSSClient::s3Bucket is: " + mBucketName);
                // Fetching the bucket info is a blocking round trip that checks both the
                // credentials and the bucket name before the client is published.
                OSSBucketSummary s = oss.getBucketInfo(new GetBucketInfoRequest(mBucketName)).getBucket();
                LogUtil.d(TAG, "initAliOSSClient::----------------------2-2");
                LogUtil.d(TAG, "initAliOSSClient::oss info is: " + s.toString());
                LogUtil.d(TAG, "initAliOSSClient::----------------------3");
                // Reached only after the bucket lookup succeeds, so a client that cannot reach its
                // bucket is never stored; a previously stored client is kept on failure.
                setOssClient(oss);
            } catch (ClientException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "initAliOSSClient::----------------------2-4::error is: " + e.getMessage());
            } catch (ServiceException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "initAliOSSClient::----------------------2-5::error is: " + e.getMessage());
            }
            LogUtil.d(TAG, "initAliOSSClient::----------------------2-1");
        });
    }

    /**
     * 解决dex65535问题
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are loaded before any
        // startup code touches classes stored in them.
        MultiDex.install(this);
    }

    /**
     * 移除单聊中下载队列任务
     */
    public void removeDownLoadTask(String messageIndex, boolean isNotOtherInvalid) {
        try {
            // Status written back to the flash-message record: 0 by default, 2 when
            // isNotOtherInvalid is true.
            int status = 0;//删除有效的
            if (isNotOtherInvalid) {
                status = 2; //其他无效
            }
            // Null or empty indexes are ignored, since they can match neither the map keys nor the
            // queue entries.
            if (TextUtils.isEmpty(messageIndex)) {
                return;
            }
            // Drops the plain media download entry; the timestamp it held is discarded.
            if (mNormalMediaMsgDownLoadList != null && mNormalMediaMsgDownLoadList.containsKey(messageIndex)) {
                mNormalMediaMsgDownLoadList.remove(messageIndex);
                LogUtil.d(TAG, "removeDownLoadTask::remove download list fp ok");
            }

            // contains followed by remove scans the queue twice; the database update runs only
            // when the index was actually queued.
            if (mTimeMsgTaskList != null && mTimeMsgTaskList.contains(messageIndex)) {
                mTimeMsgTaskList.remove(messageIndex);

                // Loads the stored flash-message row so its download status can be rewritten; a
                // missing row is skipped.
                TempChatMessageBean tempChatMessageBean = TempChatMessageHelper.getSingleton().getOneMessage(messageIndex);
                if (tempChatMessageBean != null) {
                    tempChatMessageBean.setDownload_status(status);
                    TempChatMessageHelper.getSingleton().upData(tempChatMessageBean);
                }
                LogUtil.d(TAG, "removeDownLoadTask::remove time list fp ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Empties every in-memory task queue and map, then the file cache; user id, storage
        // clients and the RTC manager are left as they are.
        try {
            if (mNormalMediaMsgDownLoadList != null) {
                mNormalMediaMsgDownLoadList.clear();
            }
            if (mTempChatMediaMsgTaskList != null) {
                mTempChatMediaMsgTaskList.clear();
            }
            if (mBurnMsgList != null) {
                // Each collection is checked for null before clearing because this may be called
                // on an instance whose collections were never created.
                mBurnMsgList.clear();
            }
            if (mSingleChatMediaMsgTaskList != null) {
                mSingleChatMediaMsgTaskList.clear();
            }
            if (mGroupChatMediaMsgTaskList != null) {
                mGroupChatMediaMsgTaskList.clear();
            }
            if (mSingleWaitingHZMap != null) {
                mSingleWaitingHZMap.clear();
            }
            if (mGroupWaitingHZMap != null) {
                mGroupWaitingHZMap.clear();
            }
            if (mTimeMsgTaskList != null) {
                mTimeMsgTaskList.clear();
            }
            if (mSingleVoiceMsgTaskList != null) {
                mSingleVoiceMsgTaskList.clear();
            }
            if (mGroupVoiceMsgTaskList != null) {
                mGroupVoiceMsgTaskList.clear();
            }
            NettyFileUtils.getInstance().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络监听注册
     */
    private void registNetworkChangeReceiver() {
        // Registration is postponed by 2000 ms on the main thread, so a network change in the
        // first two seconds after launch is not seen.
        getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeat calls harmless: the receiver is registered at most
                // once per process.
                if (mNetworkChangeReceiver == null) {
                    // 网络监听
                    LogUtil.d(TAG, "start network change receiver");
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                    intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                    mNetworkChangeReceiver = new NetworkChangeReceiver();
                    registerReceiver(mNetworkChangeReceiver, intentFilter);
                    // Records when listening began; getNetWorkListenerRegistTime returns 0 until
                    // this has run.
                    mNetWorkListenerRegistTime = TimeUtils.getCurrentTime();
                } else {
                    LogUtil.d(TAG, "network change receiver already exit");
                }
            }
        }, 2000);
    }

    private void buildComponent() {
        // Called in onCreate, so getAppComponent returns null if used before the Application
        // finishes creating.
        appComponent = AppComponent.Initializer.init(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public static Iapplication getInstance() {
        return instance;
    }

    /**
     * Always returns a main-looper Handler, building a new one when none exists yet or the soft
     * reference was cleared.
     */
    public Handler getDelyHander() {
        if (sfHandler == null) {
            sfHandler = new SoftReference<Handler>(new Handler(getMainLooper()));
        }
        // The referent is copied into a local first so it cannot be collected between the null
        // check and the return.
        Handler h = sfHandler.get();
        if (h == null) {
            h = new Handler(getMainLooper());
            sfHandler = new SoftReference<>(h);
        }
        return h;
    }

    public String getmGloabUid() {
        return mGloabUid;
    }

    public void setmGloabUid(String mGloabUid) {
        this.mGloabUid = mGloabUid;
    }

    /**
     * Returns the live map, not a copy, so changes by callers are seen by removeDownLoadTask and
     * clearCache.
     */
    public ConcurrentHashMap<String, Long> getDownLoadList() {
        return mNormalMediaMsgDownLoadList;
    }

    /**
     * Like the other collection getters, this returns the shared instance that clearCache empties.
     */
    public Map<String, ChatBaseBean> getBurnMsgList() {
        return mBurnMsgList;
    }

    public ConcurrentLinkedQueue<ChatMessageBean> getmSingleChatMediaMsgTaskList() {
        return mSingleChatMediaMsgTaskList;
    }

    public ConcurrentLinkedQueue<GroupChatMessageBean> getmGroupChatMediaMsgTaskList() {
        return mGroupChatMediaMsgTaskList;
    }

    public ConcurrentHashMap<String, String> getmSingleWaitingHZMap() {
        return mSingleWaitingHZMap;
    }

    public ConcurrentHashMap<String, String> getmGroupWaitingHZMap() {
        return mGroupWaitingHZMap;
    }

    public ConcurrentLinkedQueue<String> getmTimeMsgTaskList() {
        return mTimeMsgTaskList;
    }

    public ConcurrentLinkedQueue<String> getmSingleVoiceMsgTaskList() {
        return mSingleVoiceMsgTaskList;
    }

    public ConcurrentLinkedQueue<String> getmGroupVoiceMsgTaskList() {
        return mGroupVoiceMsgTaskList;
    }

    public ConcurrentLinkedQueue<ChatMessageBean> getmTempChatMediaMsgTaskList() {
        return mTempChatMediaMsgTaskList;
    }

    public int getDownLoadState() {
        return mDownLoadNewApkState;
    }

    public void setDownLoadState(int mDownLoadNewApkState) {
        this.mDownLoadNewApkState = mDownLoadNewApkState;
    }

    public long getNetWorkListenerRegistTime() {
        return mNetWorkListenerRegistTime;
    }

    public TransferUtility getTransferUtility() {
        return transferUtility;
    }

    /**
     * Called from the AWS initialization callback once the builder succeeds.
     */
    public void setTransferUtility(TransferUtility transferUtility) {
        this.transferUtility = transferUtility;
    }

    public OSS getOssClient() {
        return mOssClient;
    }

    /**
     * Called from initAliOSSClient's worker thread after the bucket check; the field is not
     * volatile.
     */
    public void setOssClient(OSS oss) {
        this.mOssClient = oss;
    }

    public EglBase getRootEglBase() {
        // Normally already created in onCreate; it is rebuilt here only if still null.
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        return rootEglBase;
    }

    public Gson getmGson() {
        return mGson;
    }

    /**
     * Falls back to the Application itself while mActivity is null, so callers always receive a
     * non-null Context once onCreate has begun.
     */
    public Context getmActivity() {
        if (mActivity == null) {
            return instance;
        } else {
            return mActivity;
        }
    }

    /**
     * Synchronized so two threads cannot both see null and create two managers.
     */
    public synchronized void iniRtcEngineManager() {
        if (mRtcEngineManager == null) {
            mRtcEngineManager = RtcEngineManager.getRtcEngineManager();
        }
    }

    public synchronized RtcEngineManager getRtcEngineManager() {
        if (mRtcEngineManager == null) {
            // The nested call takes the same monitor again, which Java allows because monitors are
            // reentrant.
            iniRtcEngineManager();
        }
        return mRtcEngineManager;
    }
}
