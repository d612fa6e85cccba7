/*
 * Shows one chat image or video full screen, from a local file, a cached copy named by URL hash,
 * or a downloaded file. onResume reads the parcelable "data" argument and may refresh its paths
 * from the stored message or the burn-message map. It then picks a file or thumbnail to show and
 * decides whether to request a download, tracked in an application-wide map from fp to start time.
 * Download results arrive through Success and FileError, which post their work to the UI thread.
 * onStart wires the download and back buttons, and onPause and onDestroy release the players and
 * close the file listener for fp.
 */
package com.ixletro.video.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatImageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.FileUtil;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.picturevideoviewer.show.PictureLongListener;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.jzvd.JZVideoPlayer;
import com.ixletro.picturevideoviewer.show.library.PhotoView;
import com.ixletro.picturevideoviewer.show.ui.BackHandledFragment;
import com.ixletro.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.ixletro.picturevideoviewer.show.ui.Transmission;
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork;
import com.ixletro.video.R;
import com.ixletro.video.activity.ChoosePhotoActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.MainFileTask;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.ToastUtil;
import com.ixletro.video.utils.Utils;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the file-task listener, so download callbacks whose key matches this page's fp update
 * what it shows.
 */
public class MediaViewerFragment extends BackHandledFragment implements MainFileTask.FileListener {

    public static final String TAG = "MediaViewerFragment";

    private PhotoView photoView;
    private MyJZVideoPlayerStandard videoplayer;
    private ImageView downloadImg, backImg;
    private ProgressBar mLoading;

    /**
     * 1 selects the image path and 2 the video path in every method here; any other value leaves
     * both views as the layout inflates them.
     */
    private int type;
    /**
     * Holds thumbnails and sender-side copies; onResume switches it to the burn folder for burn
     * messages, and Success moves burned downloads into it.
     */
    private String cacheFolder = MyConfig.BAT_CACHE_DIR;
    /**
     * Receiver-side lookup folder, where a full file is named urlHash + "." + extension.
     */
    private String downloadFolder = MyConfig.BAT_DOWNLOAD_DIR;
    /**
     * Message key: used to find the stored message, as the key in the shared download map, and
     * matched case-insensitively against callback keys; the value "timedMsg" skips lookup and
     * download.
     */
    private String fp;
    /**
     * Set by the file checks in onResume; when true, onResume shows the spinner and may send a
     * download request.
     */
    private boolean needDownLoad = false, is_burn;

    private ZlFullMeidoInfo data;
    /**
     * Filled by Success with the finished download's path; the download button falls back to it
     * only when localPath is empty.
     */
    private String downLoadPath = "";
    /**
     * Set only when a full local copy was found; the download button prefers it over downLoadPath.
     */
    private String localPath = "";
    /**
     * Video path last handed to the player; onActivityResult with result 500 reports and scans it.
     */
    private String mShowUserVideoPath;
    private Gson mGson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browse, null);
        photoView = v.findViewById(R.id.photoView);
        videoplayer = v.findViewById(R.id.videoplayer);
        downloadImg = v.findViewById(R.id.downloadImg);
        backImg = v.findViewById(R.id.backImg);
        mLoading = v.findViewById(R.id.ploading);
        LogUtil.d(TAG, "onCreateView::init view");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume::init view");
        // All setup runs here rather than in onActivityCreated, so it repeats on every resume;
        // this re-registers the file listener and reloads the views that onPause cleared.
        mGson = Iapplication.getInstance().getmGson();

        Bundle mBundle = getArguments();
        // Arguments must hold a "data" parcelable; without them, the calls below throw
        // NullPointerException.
        data = mBundle.getParcelable("data");
        // Defaults to 1 when absent, and only 1 triggers the stored-message lookup below.
        int chat_type = mBundle.getInt("chat_type", 1);
        type = data.getType();
        fp = data.getFp();
        is_burn = data.isIs_burn();
        boolean isSelfSend = data.isSelfSend();

        // Burn messages read and write thumbnails in the burn subfolder; checkBurnPath creates
        // only its last directory level.
        if (is_burn) {
            cacheFolder = MyConfig.BAT_DOCUMENTS_DIR + "/burn/";
            checkBurnPath();
        }

        // fp must be non-null here. A timed message shows its local path directly with an empty
        // video path. It also skips the message lookup, listener registration, initView and any
        // download.
        if (fp.equals("timedMsg")) {
            showView(data.getFileLocalPath(), "");
        } else {


            LogUtil.d(TAG, "onActivityCreated type is: " + type + " and chat type is:" + chat_type + " and is_burn is: " + is_burn);
            // Prefers the stored message's JSON content and falls back to the burn-message map. If
            // neither has fp, the method returns here and also skips the long-press listeners set
            // at its end.
            if (chat_type == 1) {
                //普通消息
                TempChatMessageBean temp = TempChatMessageHelper.getSingleton().getOneMessage(fp);
                if (temp != null) {
                    createMediaInfo(temp.getContent());
                } else {
                    //阅后即焚消息  临时仓库
                    ChatBaseBean mChatBaseBean = Iapplication.getInstance().getBurnMsgList().get(fp);
                    if (mChatBaseBean == null) {
                        LogUtil.e(TAG, "onActivityCreated::get img info error");
                        return;
                    }
                    createMediaInfo(mChatBaseBean);
                }


            }
            LogUtil.d(TAG, "onActivityCreated media info create ok and data is: " + data.toString());

            // Read only after createMediaInfo, because that call may overwrite urlHash, local
            // path, thumbnail and extension on data.
            String urlHash = data.getUrlHash();
            // Registered before downloadFile runs below, so its callbacks for fp can reach this
            // fragment; onPause and onDestroy close it again.
            MainFileTask.setFileListener(this, fp);
            String thumbnail = data.getThumbnailUrl();
            String filelocalpath = data.getFileLocalPath();
            if (isSelfSend) {
                //自己上传到服务器的图片或者视频
                if (TextUtils.isEmpty(filelocalpath)) {
                    // An empty local path is replaced by a timestamp name under cacheFolder, so
                    // the exists check below decides as for any other path; when no such file
                    // exists, needDownLoad becomes true.
                    filelocalpath = cacheFolder + TimeUtils.getCurrentTime() + "nullerror.c";
                }
                File cacheFile = new File(filelocalpath);
                if (!cacheFile.exists()) {
                    needDownLoad = true;
                }
                // Sender image lookup order: the original path, then cacheFolder + urlHash + "." +
                // extension, then the thumbnail. Example: urlHash "ab12" and extension "jpg" give
                // cacheFolder + "ab12.jpg", then cacheFolder + "ab12thumbnail.png".
                if (type == 1) {
                    //图片发送者是本人
                    if (needDownLoad) {
                        cacheFile = new File(cacheFolder + urlHash + "." + data.getFileextension());
                        if (cacheFile.exists()) {
                            needDownLoad = false;
                            localPath = cacheFile.getAbsolutePath();
                        } else {
                            String thumbnail_name = urlHash + "thumbnail.png";
                            cacheFile = new File(cacheFolder + thumbnail_name);
                            // The thumbnail field is Base64 of PNG bytes; it is written to disk
                            // only when no file exists yet, so showView can load the thumbnail
                            // from a path.
                            if (!cacheFile.exists() && !TextUtils.isEmpty(thumbnail)) {
                                byte[] pngBytes = Base64.decode(thumbnail, Base64.DEFAULT);
                                NettyMsgUtils.getInstance(mGson).getFileByBytes(pngBytes, cacheFolder, thumbnail_name);
                            }
                        }
                    } else {
                        // localPath, used by the download button, is set here, where the original
                        // local file exists, or above when the urlHash copy exists.
                        localPath = cacheFile.getAbsolutePath();
                    }
                    // Shows whichever file cacheFile ended on; when that is the thumbnail, Success
                    // later loads the full download over it.
                    showView(cacheFile.getPath(), null);
                } else if (type == 2) {
                    //视频发送者是本人
                    cacheFile = new File(cacheFolder + urlHash + "." + data.getFileextension());
                    if (cacheFile.exists()) {
                        //显示本地缓存视频
                        needDownLoad = false;
                        filelocalpath = cacheFile.getPath();
                        localPath = filelocalpath;
                    }
                    String videoThumbnail = data.getThumbnailLocal();
                    // An empty local thumbnail path becomes a timestamp name that is then checked;
                    // when no file is found, the lookup falls through to cacheFolder + urlHash +
                    // "thumbnail.png".
                    if (TextUtils.isEmpty(videoThumbnail)) {
                        videoThumbnail = TimeUtils.getCurrentTime() + "nullerror.c";
                    }
                    File thumbFile = new File(videoThumbnail);
                    if (!thumbFile.exists()) {
                        thumbFile = new File(cacheFolder + urlHash + "thumbnail.png");
                        if (!thumbFile.exists() && !TextUtils.isEmpty(thumbnail)) {
                            byte[] pngBytes = Base64.decode(thumbnail, Base64.DEFAULT);
                            NettyMsgUtils.getInstance(mGson).getFileByBytes(pngBytes, cacheFolder, (urlHash + "thumbnail.png"));
                        }
                    }
                    showView(thumbFile.getPath(), filelocalpath);
                }

            } else {
                //接收者查看图片或者视频，需要从服务器下载
                if (type == 1) {
                    File cacheFile = new File(downloadFolder + urlHash + "." + data.getFileextension());
                    if (cacheFile.exists()) {
                        //显示本地缓存图片
                        needDownLoad = false;
                        localPath = cacheFile.getAbsolutePath();
                    } else {
                        //需要下载该图片
                        needDownLoad = true;
                        cacheFile = new File(cacheFolder + urlHash + "thumbnail.png");
                        if (!cacheFile.exists() && !TextUtils.isEmpty(thumbnail)) {
                            byte[] pngBytes = Base64.decode(thumbnail, Base64.DEFAULT);
                            NettyMsgUtils.getInstance(mGson).getFileByBytes(pngBytes, cacheFolder, (urlHash + "thumbnail.png"));
                        }
                    }
                    showView(cacheFile.getPath(), null);
                } else if (type == 2) {
                    // Receiver video: without a downloadFolder copy, filelocalpath keeps whatever
                    // data held, and that value reaches the player until Success calls setUp with
                    // the download.
                    File cacheFile = new File(downloadFolder + urlHash + "." + data.getFileextension());
                    LogUtil.d(TAG, "cache file name is: " + cacheFile.getPath());
                    if (cacheFile.exists()) {
                        //显示本地缓存视频
                        needDownLoad = false;
                        filelocalpath = cacheFile.getPath();
                        localPath = filelocalpath;
                    } else {
                        needDownLoad = true;
                    }
                    File thumbFile = new File(cacheFolder + urlHash + "thumbnail.png");
                    if (!thumbFile.exists() && !TextUtils.isEmpty(thumbnail)) {
                        byte[] pngBytes = Base64.decode(thumbnail, Base64.DEFAULT);
                        NettyMsgUtils.getInstance(mGson).getFileByBytes(pngBytes, cacheFolder, (urlHash + "thumbnail.png"));
                    }
                    showView(thumbFile.getPath(), filelocalpath);
                }
            }

            // Runs after showView and sets visibility and click handlers by type; timed messages
            // never reach it.
            initView();

            if (needDownLoad) {
                // An entry means a request for fp was already sent. A new request goes out only
                // when the entry is absent or its start time is more than 300000 older than now.
                // Example: stored 1000000, now 1300001, difference 300001, so the request is
                // re-sent and restamped; at 1300000 it is not.
                ConcurrentHashMap<String, Long> mDownLoadList = Iapplication.getInstance().getDownLoadList();
                LogUtil.d(TAG, "onActivityCreated need to download and fp is: " + fp);
                // The spinner shows even when no new request is sent, so a page reopened during an
                // earlier request stays in loading until Success hides it.
                mLoading.setVisibility(View.VISIBLE);
                if (!mDownLoadList.containsKey(fp)) {
                    LogUtil.d(TAG, "onActivityCreated begin download");
                    mDownLoadList.put(fp, TimeUtils.getCurrentTime());
                    downloadFile(urlHash, fp, data.isEncry(), data.getFileextension(), chat_type);
                } else {
                    long download_time = mDownLoadList.get(fp);
                    LogUtil.d(TAG, "onActivityCreated do not download of download task is in and down time is: " + download_time);
                    long mTime = TimeUtils.getCurrentTime();
                    if ((mTime - download_time) > 300000L) {
                        //下载超时了还没有下载完成，需要重新下载
                        LogUtil.d(TAG, "onActivityCreated do not download error by time out need redownload");
                        mDownLoadList.put(fp, mTime);
                        downloadFile(urlHash, fp, data.isEncry(), data.getFileextension(), chat_type);
                    }
                }
            } else {
                LogUtil.d(TAG, "onActivityCreated no need download");
                mLoading.setVisibility(View.GONE);
            }
        }

        // Received media only: a long press on the video surface or its thumbnail opens the save
        // page. This also runs for timed messages, because it sits outside the else block.
        if (!isSelfSend) {
            videoplayer.mSurfaceContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d(TAG, "onCreateView::video onLongClick");
                    showSavePage();
                    return true;
                }
            });
            videoplayer.thumbImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d(TAG, "onCreateView::video onLongClick");

                    showSavePage();
                    return true;
                }
            });

        }

    }

    /**
     * Starts the chooser with request code 102; onActivityResult reacts only to result code 500
     * and does not check the request code.
     */
    private void showSavePage() {
        Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
        intent.putExtra("name", "from_normal_choose");
        intent.putExtra("type", Utils.UserType.USER.toString());
        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 102);
    }

    /**
     * Image: the download button is hidden for burn messages, a tap closes the activity with a
     * fade, and a long press opens the bottom dialog only for non-burn images. Video: shows the
     * player and the back button.
     */
    private void initView() {
        if (type == 1) {
            if (is_burn) {
                downloadImg.setVisibility(View.GONE);
            } else {
                downloadImg.setVisibility(View.VISIBLE);
            }
            videoplayer.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.enable();
            photoView.enableRotate();

            //图片---单击操作-----------------------------------------------------------------------
            photoView.setOnClickListener(v -> {
                try {
                    if (getActivity() != null) {
                        AppManager.getAppManager().simpleFinishActivity(getActivity());
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            //图片---长按操作-----------------------------------------------------------------------
            if (!is_burn) {
                photoView.setOnLongClickListener(v -> {
                    setDialog();
                    // Returning false leaves the long press unconsumed for the view's event
                    // handling.
                    return false;
                });
            }
        } else if (type == 2) {
            videoplayer.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * filename is the image or thumbnail loaded through Glide, and filepath is the video source.
     * The branch tests data.getType(), which equals the type field after onResume. Exceptions and
     * OutOfMemoryError are caught and printed.
     */
    private void showView(String filename, String filepath) {
        try {
            FragmentActivity context = getActivity();
            if (data.getType() == 1) {
                LogUtil.d(TAG, "showView::load image in and imagepath is: " + filename + " and videopath is: " + filepath);
                if (context != null) {
                    // Loaded as a Bitmap so the listener can measure its byte size; with no
                    // activity attached, nothing is loaded.
                    Glide.with(context).asBitmap()
                            .load(filename)
                            .listener(new RequestListener<Bitmap>() {
                                //加载图片，过大时不解析
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning true keeps Glide from setting the bitmap on
                                    // the view. The thumbnail and the full resource are each shown
                                    // only when at most 20971520 bytes (20 × 1024 × 1024).
                                    return RingHeadNetWork.getInstence().getBitmapSize(resource) > 20971520;
                                }
                            })
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(photoView);
                }
            } else if (data.getType() == 2) {
                LogUtil.d(TAG, "showView::load video in and imagepath is: " + filename + " and videopath is: " + filepath);
                mShowUserVideoPath = filepath;
                if (context != null) {
                    if (videoplayer != null) {
                        // During a pending download this path may be empty or point at no file;
                        // Success calls setUp again with the downloaded file.
                        videoplayer.setUp(filepath, 0);
                    }
                    Glide.with(context)
                            .asBitmap()
                            .load(filename)
                            .listener(new RequestListener<Bitmap>() {
                                //加载图片，过大时不解析
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Same rule as the image branch: each bitmap reaches the
                                    // thumbnail view only when it is at most 20971520 bytes.
                                    return RingHeadNetWork.getInstence().getBitmapSize(resource) > 20971520;
                                }
                            })
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(videoplayer.thumbImageView);
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no network or an empty urlHash, no request is sent. If fp is in the shared map, the
     * whole map is cleared, so every message's next open sends a new request. The spinner shown by
     * onResume is left visible in that case.
     */
    private void downloadFile(String urlHash, String fileFp, boolean isEncry, String extension, int chatType) {
        if (!NetworkUtils.isConnected() || TextUtils.isEmpty(urlHash)) {
            LogUtil.d(TAG, "downloadFile::no network");
            ConcurrentHashMap<String, Long> mDownLoadList = Iapplication.getInstance().getDownLoadList();
            if (mDownLoadList.containsKey(fileFp)) {
                LogUtil.d(TAG, "FileError::clear list");
                mDownLoadList.clear();
            }
        } else {
            LogUtil.d(TAG, "downloadFile::fileextension is: " + extension);
            TcpRequestHelper.getInstance().findFile(urlHash, 0, extension, fileFp, isEncry, chatType);
        }
    }


    /**
     * The listeners read localPath and downLoadPath at click time, so they see values set later by
     * onResume or Success.
     */
    @Override
    public void onStart() {
        super.onStart();
        //下载按钮---单击操作---------------------------------------------------------------------
        downloadImg.setOnClickListener(v -> {
            try {
                // Copies the file into MyConfig.BAT_DOWNLOAD_DIR under its own name and keeps any
                // file already there. Example: localPath ".../ab12.jpg" becomes BAT_DOWNLOAD_DIR +
                // "ab12.jpg". When the source already lies in that folder, the target exists and
                // no copy happens.
                if (!TextUtils.isEmpty(localPath)) {
                    File localFile = new File(localPath);
                    if (localFile.exists()) {
                        checkDownLoadPath();
                        File mFile = new File(MyConfig.BAT_DOWNLOAD_DIR + localFile.getName());
                        if (!mFile.exists()) {
                            FileUtil.getInstance().fileCopy_channel(localFile.getPath(), mFile.getPath());
                        }
                        LogUtil.d(TAG, "file exists " + "localPath:" + localFile.getPath() + " and file name is: " + localFile.getName() + " dfile path:" + mFile.getPath());
                        ContentValues contentValues = new ContentValues();
                        // Records the copy in MediaStore with MIME "image/jpeg" whatever the
                        // extension, then broadcasts a scan request for the same path.
                        contentValues.put(MediaStore.Images.Media.DATA, mFile.getAbsolutePath());
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        Objects.requireNonNull(getContext()).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mFile.getPath()))));
                        ToastUtil.showShort(getString(R.string.download_local_path) + mFile.getPath());
                    }
                } else {
                    // Only used when localPath is empty; if downLoadPath is empty too, the
                    // download has not finished and a "downloading" toast is shown.
                    if (!TextUtils.isEmpty(downLoadPath)) {
                        File localFile = new File(downLoadPath);
                        if (localFile.exists()) {
                            checkDownLoadPath();
                            File mFile = new File(MyConfig.BAT_DOWNLOAD_DIR + localFile.getName());
                            if (!mFile.exists()) {
                                FileUtil.getInstance().fileCopy_channel(localFile.getPath(), mFile.getPath());
                            }
                            LogUtil.d(TAG, "file exists " + "downLoadPath:" + localFile.getPath() + " and file name is: " + localFile.getName());
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DATA, mFile.getAbsolutePath());
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            Objects.requireNonNull(getContext()).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mFile.getPath()))));
                            ToastUtil.showShort(getString(R.string.download_local_path) + mFile.getPath());
                        }
                    } else {
                        ToastUtil.showShort(getString(R.string.downloading));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //返回按钮---单击操作---------------------------------------------------------------------
        backImg.setOnClickListener(v -> {
            try {
                if (getActivity() != null) {
                    AppManager.getAppManager().simpleFinishActivity(getActivity());
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // When the page is hidden, the image view gets RestoreArtwork and the video is paused;
            // both view checks guard against calls made before onCreateView.
            if (photoView != null && data.getType() == 1) {
                photoView.RestoreArtwork();
            } else if (videoplayer != null && data.getType() == 2) {
                videoplayer.onStatePause();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Builds the bottom dialog for an image long press. Option id_2 is hidden for self-sent
     * images. The QR option and its divider show only when the window contains readable QR text.
     * id_1 forwards fp, id_4 passes the QR text on, and id_2 and id_3 only dismiss.
     */
    private void setDialog() {
        Dialog mDialog = new Dialog(getContext(), R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_dialog_image, null);
        //自己发送的图片
        if (data.isSelfSend()) {
            root.findViewById(R.id.id_2).setVisibility(View.GONE);
        }
        //图中没有二维码时隐藏识别选项
        String qrContent = onLongClickReaderImage();
        if (TextUtils.isEmpty(qrContent)) {
            root.findViewById(R.id.view_1).setVisibility(View.GONE);
            root.findViewById(R.id.id_4).setVisibility(View.GONE);
        }

        //点击事件
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.id_1) {
                //转发消息
                if (Transmission.listener != null) {
                    String fp = data.getFp();
                    LogUtil.d(TAG, "Transmission::fp is: " + fp);
                    Transmission.listener.Transmission(fp);
                }
                mDialog.dismiss();
            } else if (id == R.id.id_2) {
                mDialog.dismiss();
            } else if (id == R.id.id_3) {
                //取消
                mDialog.dismiss();
            } else if (id == R.id.id_4) {
                //识别图中二维码
                if (Transmission.listener != null) {
                    Transmission.listener.IdentificationQRcode(qrContent);
                }
                mDialog.dismiss();
            }
        };

        //点击事件绑定
        root.findViewById(R.id.id_1).setOnClickListener(listener);
        root.findViewById(R.id.id_2).setOnClickListener(listener);
        root.findViewById(R.id.id_3).setOnClickListener(listener);
        root.findViewById(R.id.id_4).setOnClickListener(listener);

        //将布局设置给Dialog
        mDialog.setContentView(root);
        //获取Dialog所在的窗体
        Window dialogWindow = mDialog.getWindow();
        //设置Dialog从窗体底部弹出
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            //设置窗体动画
            dialogWindow.setWindowAnimations(R.style.DialogAnimation);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;//设置x坐标
            lp.y = 0;//设置y坐标
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            // measure(0, 0) passes UNSPECIFIED specs, so the window height becomes the layout's
            // natural height, and the width is the full screen width.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f; //设置本身透明度
            dialogWindow.setAttributes(lp);
        }
        mDialog.show();//显示对话框
    }

    /**
     * 检查当前页面图片是否有二维码
     */
    private String onLongClickReaderImage() {
        // getActivity() must be non-null. The decor root view and its current size are handed to
        // the QR reader; an exception or empty result yields "", so callers only test for
        // emptiness.
        int width = getActivity().getWindow().getDecorView().getRootView().getWidth();
        int height = getActivity().getWindow().getDecorView().getRootView().getHeight();
        View view = getActivity().getWindow().getDecorView().getRootView();
        try {
            String qrContent = PictureLongListener.getQrViewPictureContent(width, height, view);
            if (!TextUtils.isEmpty(qrContent)) {
                return qrContent;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    //临时存放的图片信息  未发送或者正在发送的图片
    private void createMediaInfo(String mContent) {
        // Parses the stored JSON as an image or video bean by type and copies its paths, hash,
        // thumbnail and extension onto data. Empty content or a parse error leaves data's earlier
        // values in place.
        LogUtil.d(TAG, "createMediaInfo content:" + mContent);
        if (!TextUtils.isEmpty(mContent)) {
            try {
                if (!TextUtils.isEmpty(mContent)) {
                    if (type == 1) {
                        //图片信息
                        ChatImageBean imageContent = mGson.fromJson(mContent, ChatImageBean.class);
                        // Image beans supply no local thumbnail, so setThumbnailLocal is called
                        // only in the video branch.
                        data.setFileLocalPath(imageContent.getLocalPath());
                        data.setUrlHash(imageContent.getImageUrlHash());
                        data.setThumbnailUrl(imageContent.getThumbnail());
                        data.setFileextension(imageContent.getExtension());
                        LogUtil.d(TAG, "createMediaInfo::img->content is: " + mContent);
                    } else if (type == 2) {
                        //视频信息
                        ChatVideoBean videoContent = mGson.fromJson(mContent, ChatVideoBean.class);
                        data.setUrlHash(videoContent.getVideoUrlHash());
                        data.setFileLocalPath(videoContent.getVideoLocalpath());
                        data.setThumbnailUrl(videoContent.getVideoThumbnail());
                        data.setThumbnailLocal(videoContent.getLocalVideoThumbnail());
                        data.setFileextension(videoContent.getExtension());
                        LogUtil.d(TAG, "createMediaInfo::video->content is: " + mContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //阅后即焚 图片信息
    private void createMediaInfo(ChatBaseBean mChatBaseBean) {
        // Same field copy as the JSON overload, but by cast; a bean of the wrong subclass throws
        // ClassCastException, which is caught and printed, leaving data unchanged.
        LogUtil.d(TAG, "createMediaInfo::content is: " + mChatBaseBean.toString());
        try {
            if (type == 1) {
                //图片信息
                ChatImageBean imageContent = (ChatImageBean) mChatBaseBean;
                data.setFileLocalPath(imageContent.getLocalPath());
                data.setUrlHash(imageContent.getImageUrlHash());
                data.setThumbnailUrl(imageContent.getThumbnail());
                data.setFileextension(imageContent.getExtension());
            } else if (type == 2) {
                //视频信息
                ChatVideoBean videoContent = (ChatVideoBean) mChatBaseBean;
                data.setUrlHash(videoContent.getVideoUrlHash());
                data.setFileLocalPath(videoContent.getVideoLocalpath());
                data.setThumbnailUrl(videoContent.getVideoThumbnail());
                data.setThumbnailLocal(videoContent.getLocalVideoThumbnail());
                data.setFileextension(videoContent.getExtension());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkDownLoadPath() {
        // Creates only the last directory level and ignores mkdir's result; a failed copy later
        // throws inside the button's try and is printed.
        String downLoadPath = MyConfig.BAT_DOWNLOAD_DIR;
        File file = new File(downLoadPath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void checkBurnPath() {
        String burnPath = MyConfig.BAT_DOCUMENTS_DIR + "/burn/";
        File file = new File(burnPath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "===onPause===");

        // Callbacks for fp stop while paused; onResume registers the listener again.
        MainFileTask.closeFileListener(fp);

        if (videoplayer != null) {
            JZVideoPlayer.goOnPlayOnPause();
        }
        JZVideoPlayer.releaseAllVideos();

        // Clears the Glide request on the visible view to free its bitmap; every type other than 1
        // takes the video branch.
        if (data.getType() == 1) {
            if (photoView != null) {
                LogUtil.d(TAG, "onPause::release img");
                Glide.with(this).clear(photoView);
            }
        } else {
            if (videoplayer != null && videoplayer.thumbImageView != null) {
                LogUtil.d(TAG, "onPause::release video");
                Glide.with(this).clear(videoplayer.thumbImageView);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "===onDestroy===");
        // onResume fetches the Gson instance again, so a resume after this still parses.
        mGson = null;

        MainFileTask.closeFileListener(fp);

        if (videoplayer != null) {
            videoplayer.release();
            videoplayer = null;
        }


    }


    @Override
    public void Success(String key, Object obj) {
        // The callback may arrive on another thread, so the work is posted to the UI thread. Only
        // a key matching fp ignoring case, with a completed RequestFileBean, changes anything;
        // progress updates fall through.
        LogUtil.d(TAG, "Success::tag is: " + key + " and obj is: " + obj);
        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(fp) && key.equalsIgnoreCase(fp)) {
                    //获取到下载文件成功时的消息
                    RequestFileBean fileBean = (RequestFileBean) obj;
                    if (fileBean.isDownLoadComplete()) {
                        downLoadPath = fileBean.getFilepath();
                        LogUtil.d(TAG, "get download urlhash is: " + key + " and path is: " + downLoadPath);

                        //是焚毁的图片视频，需要移动到焚毁路径
                        if (is_burn) {
                            File file = new File(downLoadPath);
                            File futureFile = new File(cacheFolder + file.getName());
                            FileUtil.getInstance().fileCopy_channel(downLoadPath, futureFile.getPath());
                            file.delete();
                            downLoadPath = futureFile.getPath();
                        }

                        // Images reload through showView; anything else is set on the player, and
                        // mShowUserVideoPath is updated so a later save result reports the
                        // downloaded path.
                        if (type == 1) {
                            //图片通过glide 展示出来
                            showView(downLoadPath, null);
                        } else {
                            //视频通过JZVideoPlayerStandard 展示出来
                            mShowUserVideoPath = downLoadPath;
                            if (videoplayer != null) {
                                videoplayer.setUp(downLoadPath, 0);
                            }
                        }

                        //移除加载视图
                        if (mLoading != null) {
                            mLoading.setVisibility(View.GONE);
                        } else {
                            LogUtil.d(TAG, "can not dismiss loading dialog");
                        }

                    }
                }
            });
        }
    }

    @Override
    public void FileError(String key, Object obj) {
        // Acts only when the key matches fp ignoring case, and fp must be non-null. A String error
        // is shown as is, an Integer is turned into text by Utils and the spinner is kept visible,
        // and other types are ignored.
        LogUtil.d(TAG, "FileError::tag is: " + key + " and error is: " + obj);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (fp.equalsIgnoreCase(key)) {
                activity.runOnUiThread(() -> {
                    if (obj instanceof String) {
                        ToastUtil.showLong(activity, String.valueOf(obj));
                    } else if (obj instanceof Integer) {
                        ToastUtil.showLong(activity, Utils.getInstance().getFileErrorNotifyText(activity, (Integer) obj));
                        if (mLoading != null) {
                            mLoading.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult::requestCode is： " + requestCode + " and result code is: " + resultCode);
        if (resultCode == 500) {
            LogUtil.d(TAG, "onActivityResult::mShowUserVideoPath is: " + mShowUserVideoPath);
            if (TextUtils.isEmpty(mShowUserVideoPath)) {
                ToastUtil.showLong(getResources().getString(R.string.download_start));
            } else {
                ToastUtil.showLong(getResources().getString(R.string.download_local_path) + mShowUserVideoPath);
                // 通知图库更新
                File file = new File(mShowUserVideoPath);
                if (file.exists()) {
                    Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        }
    }
}
