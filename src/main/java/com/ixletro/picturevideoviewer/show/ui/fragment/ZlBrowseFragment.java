/*
 * Shows one page of the browse pager: a type 1 item as a zoomable PhotoView image, or a type 2
 * item in MyJZVideoPlayerStandard with a Glide-loaded cover. onActivityCreated reads the arguments
 * set by ZlBrowseActivity and works out rootPath and the file to show. It then calls init to
 * arrange views and listeners, followed by showView, or downloadFile when a received file is not
 * stored locally. A later code 2231 event whose data equals rootPath reloads the page from the
 * external cache directory. Losing visibility, pausing and destruction stop or release the video.
 */
package com.ixletro.picturevideoviewer.show.ui.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.app.LibApp;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.DownloadUtil;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.picturevideoviewer.R;
import com.ixletro.picturevideoviewer.show.PictureLongListener;
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.ixletro.picturevideoviewer.show.jzvd.JZVideoPlayer;
import com.ixletro.picturevideoviewer.show.library.PhotoView;
import com.ixletro.picturevideoviewer.show.ui.BackHandledFragment;
import com.ixletro.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.ixletro.picturevideoviewer.show.ui.Transmission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZlBrowseFragment extends BackHandledFragment {

    private PhotoView photoView;
    private MyJZVideoPlayerStandard videoplayer;
    private ImageView downloadImg, backImg;
    private ProgressBar loading;
    /**
     * Key for the page: the local path in send mode, and in receive mode the URL hash for an image
     * or the local path field for a video. It names the cached file and is matched against the
     * data of 2231 events.
     */
    private String rootPath = "";
    private String imagePath = MyConfig.BAT_DOWNLOAD_DIR;
    private ZlFullMeidoInfo data;
    private boolean isShowDownload;
    private View view;
    private static final String TAG = "ZlBrowseFragment";

    public ZlBrowseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check stops a second registration. onDestroyView unregisters, so each
        // newly created view registers once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_browse, null);
        photoView = (PhotoView) view.findViewById(R.id.photoView);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        videoplayer = (MyJZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
        downloadImg = (ImageView) view.findViewById(R.id.downloadImg);
        backImg = (ImageView) view.findViewById(R.id.backImg);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the views are already found here. These listeners
        // are attached again each time the fragment starts.
        downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getActivity() != null) {
                        // Finishes the host activity through AppManager and replaces the default
                        // exit animation with a fade.
                        AppManager.getAppManager().simpleFinishActivity(getActivity());
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the item's local-path field into MyConfig.BAT_DOWNLOAD_DIR, but only when it
     * matches Patterns.WEB_URL or URLUtil.isValidUrl. Otherwise it only shows a "url error" toast.
     * Callers catch the exceptions it declares.
     */
    private void downloadImage() throws Exception {
        String path = data.getFileLocalPath();
        if (Patterns.WEB_URL.matcher(path).matches() || URLUtil.isValidUrl(path)) {
            // Each toast is skipped while the fragment has no activity, as when a download
            // callback arrives after the page was removed.
            if (getActivity() != null && getResources() != null) {
                Toast.makeText(getActivity(), getResources().getString(com.ixletro.picturevideoviewer.R.string.jdownloading), Toast.LENGTH_SHORT).show();

            }
            DownloadUtil.getInstance().download(path, MyConfig.BAT_DOWNLOAD_DIR, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(String path) {
                    if (getActivity() != null && getResources() != null) {
                        Toast.makeText(getActivity(), getResources().getString(com.ixletro.picturevideoviewer.R.string.save_address) + path, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed() {
                    if (getActivity() != null && getResources() != null) {
                        Toast.makeText(getActivity(), getResources().getString(com.ixletro.picturevideoviewer.R.string.Download_failure), Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } else if (getActivity() != null && getResources() != null) {
            Toast.makeText(getActivity(), "url error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (null != photoView && (data.getType() == 1)) {
                photoView.RestoreArtwork();
            } else if (null != videoplayer && (data.getType() == 2)) {
                videoplayer.onStatePause();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold "data" and "from". from is compared with equals, so a missing
        // value throws here.
        Bundle bundle = getArguments();
        data = bundle.getParcelable("data");
        int type = data.getType();
        isShowDownload = bundle.getBoolean("isShowDownload");

        String from = bundle.getString("from");
        String filePath = "";
        LogUtil.d(TAG, "onActivityCreated start from:" + from);

        // 跟据当前信息类型进行比对
        if (from.equals("send")) {
            // 发送类型是本地的地址，
            rootPath = data.getFileLocalPath();
            filePath = rootPath;
            LogUtil.d(TAG, "onActivityCreated FROM_SEND rootPath:" + filePath);
            // 加载到视图当中
            init();
            showView(filePath);
        } else if (from.equals("receive")) {
            // 接收类型需要判断是否已经下载到本地了
            if (data.getType() == 1) {
                // 图片类型
                if (TextUtils.isEmpty(rootPath)) {
                    rootPath = data.getUrlHash();
                }
                // For example, a rootPath of abc gives MyConfig.BAT_CACHE_DIR + "abcH.png" here,
                // and MyConfig.BAT_MOVIE_DIR + "abc.mp4" for a video.
                filePath = MyConfig.BAT_CACHE_DIR + rootPath + "H.png";
            } else if (data.getType() == 2) {
                // 视频类型
                if (TextUtils.isEmpty(rootPath)) {
                    rootPath = data.getFileLocalPath();
                }
                filePath = MyConfig.BAT_MOVIE_DIR + rootPath + ".mp4";
            }
            LogUtil.d(TAG, "onActivityCreated FROM_RECEIVE type:" + data.getType() + " rootPath:" + rootPath);
            // 先初始化视图然后判断是否需要下载
            init();
            File file = new File(filePath);
            if (file.exists()) {
                LogUtil.d(TAG, "onActivityCreated local have imagePath:" + filePath);
                // 本地已经存在文件
                showView(filePath);
            } else {
                LogUtil.d(TAG, "onActivityCreated need to download");
                // 请求下载
                downloadFile(rootPath, type);
            }
        }

    }

    /**
     * Loads the given path with Glide, into the PhotoView for an image. For a video, the player is
     * first set up with the same path and the image goes into its thumbImageView. Both listeners
     * return false, so Glide still updates the target itself. They only dismiss the loading dialog
     * opened by ZlBrowseActivity, on success and failure alike.
     */
    private void showView(String imagePath) {

        FragmentActivity fragmentActivity = getActivity();
        // Returns early when detached, since the image branch ties the Glide request to the
        // activity.
        if (fragmentActivity == null) return;
        if (data.getType() == 1) {
            //图片
            Glide.with(fragmentActivity)
                    .load(imagePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            DialogUtils.getInstence().dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            DialogUtils.getInstence().dismiss();
                            return false;
                        }
                    })
                    .into(photoView);
        } else if (data.getType() == 2) {
            //视频
            videoplayer.setUp(imagePath, 0);
            // This request is tied to the fragment rather than the activity, so it follows the
            // page's lifecycle.
            Glide.with(this)
                    .load(imagePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            DialogUtils.getInstence().dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            DialogUtils.getInstence().dismiss();
                            return false;
                        }
                    })
                    .into(videoplayer.thumbImageView);
        }
    }

    private void init() {
        // An image gets the PhotoView with gestures and rotation enabled, a tap that closes the
        // activity, and a long press that opens the bottom sheet. A video gets the player and the
        // back button. Any other type leaves the layout untouched.
        if (data.getType() == 1) {
            //图片
            if (Patterns.WEB_URL.matcher(rootPath).matches() || URLUtil.isValidUrl(rootPath)) {

                if (isShowDownload) {
                    downloadImg.setVisibility(View.GONE);
                } else {
                    downloadImg.setVisibility(View.GONE);
                }
            } else {
                downloadImg.setVisibility(View.GONE);
            }
            videoplayer.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
            loading.setVisibility(View.INVISIBLE);
            photoView.enable();
            photoView.enableRotate();
            // Tapping the image closes the activity with a fade, the same way the back button
            // does.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() != null) {
                            AppManager.getAppManager().simpleFinishActivity(getActivity());
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 设置图片长按
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setDialog();
                    // Returning true consumes the long press so the click listener does not fire.
                    return true;
                }
            });

        } else if (data.getType() == 2) {
            //视频
            videoplayer.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);

            loading.setVisibility(View.INVISIBLE);
        }

    }

    private void setDialog() {
        // Builds the image action sheet. The download entry is hidden when data.isSelfSend() is
        // true, and the QR row and entry are hidden when OnLongClickReaderImage returns empty
        // text. content is read once, before the sheet opens, and reused by the QR action.
        Dialog mBottomDialog = new Dialog(getContext(), com.ixletro.picturevideoviewer.R.style.BottomDialog);
        LinearLayout mBottomSheetView = (LinearLayout) LayoutInflater.from(getContext()).
                inflate(com.ixletro.picturevideoviewer.R.layout.bottom_dialog_image, null);
        if (data.isSelfSend()) {
            mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_2).setVisibility(View.GONE);
        }
        // 检测当前是否是二维码
        String content = OnLongClickReaderImage();
        if (TextUtils.isEmpty(content)) {
            mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.view_1).setVisibility(View.GONE);
            mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_4).setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == com.ixletro.picturevideoviewer.R.id.id_1) {
                    //转发
                    if (Transmission.listener != null) {
                        Transmission.listener.Transmission(data.getFp());
                    }
                    mBottomDialog.dismiss();
                } else if (id == com.ixletro.picturevideoviewer.R.id.id_2) {
                    //下载
                    try {
                        // The download runs only when rootPath looks like a URL and downloads are
                        // allowed. In every case the sheet closes afterwards.
                        if (Patterns.WEB_URL.matcher(rootPath).matches() || URLUtil.isValidUrl(rootPath)) {
                            if (isShowDownload) {
                                downloadImage();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBottomDialog.dismiss();
                } else if (id == com.ixletro.picturevideoviewer.R.id.id_3) {
                    //取消
                    mBottomDialog.dismiss();
                } else if (id == com.ixletro.picturevideoviewer.R.id.id_4) {
                    //识别二维码
                    if (Transmission.listener != null) {
                        Transmission.listener.IdentificationQRcode(content);
                    }
                    mBottomDialog.dismiss();
                }

            }
        };

        mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_1).setOnClickListener(onClickListener);
        mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_2).setOnClickListener(onClickListener);
        mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_3).setOnClickListener(onClickListener);
        mBottomSheetView.findViewById(com.ixletro.picturevideoviewer.R.id.id_4).setOnClickListener(onClickListener);
        mBottomDialog.setContentView(mBottomSheetView);
        Window window = mBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//出现的位置
        window.setWindowAnimations(com.ixletro.picturevideoviewer.R.style.DialogAnimation);//出现的动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The sheet spans the full screen width. Its height comes from measuring it with
        // UNSPECIFIED specs, so it takes its natural height.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;//设置宽度
        mBottomSheetView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//高度自适应

        lp.height = mBottomSheetView.getMeasuredHeight();

        lp.alpha = 9f;

        window.setAttributes(lp);
        mBottomDialog.show();
    }

    private String OnLongClickReaderImage() {
        // Hands the size of the activity's root decor view, and the view itself, to
        // PictureLongListener.getQrViewPictureContent. A null result or any exception yields an
        // empty string, which setDialog reads as no QR content. getActivity must return non-null
        // here.
        int width = getActivity().getWindow().getDecorView().getRootView().getWidth();
        int height = getActivity().getWindow().getDecorView().getRootView().getHeight();
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        try {
            String url = PictureLongListener.getQrViewPictureContent(width, height, rootView);
            return url != null ? url.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoplayer != null) {
            MyJZVideoPlayerStandard.goOnPlayOnPause();
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // The player is released and cleared, so the null checks in setUserVisibleHint and onPause
        // skip it afterwards.
        super.onDestroy();
        if (videoplayer != null) {
            videoplayer.release();
            videoplayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView. The isRegistered check there lets a recreated
        // view register again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetData(BaseBean info) {
        int code = info.getCode();
        String urlHash = (String) info.getData();
        String documentsDir = MyConfig.BAT_DOCUMENTS_DIR;
        switch (code) {
            case 2230:
                // 文件下载完成
                LogUtil.d(TAG, "DOWALOAD_FILE_SUCCESS");
                // msg must be a decimal number here, because Integer.valueOf throws otherwise.
                int count = Integer.valueOf(info.getMsg());
                List<File> files = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    String LastPiecePath = documentsDir + urlHash + "_" + i;
                    File filePiece = new File(LastPiecePath);
                    // Missing pieces are skipped, so the list can hold fewer than count files.
                    if (filePiece.exists()) {
                        files.add(filePiece);
                    }
                }
                break;
            case 2231:
                // 根据当前的类型来处理需要显示的内容
                int type1 = Integer.parseInt(info.getMsg());
                String cacheName = (String) info.getData();
                // Every page receives this event, so this check keeps the pages with other keys
                // from reloading.
                if (!TextUtils.equals(cacheName, rootPath)) {
                    break;
                }
                if (type1 == 1) {
                    //图片
                    String path = Objects.requireNonNull(LibApp.getInstance().getApp().getExternalCacheDir()).getPath() + "/" + cacheName + "H.png";
                    showView(path);
                } else if (type1 == 2) {
                    //视频
                    String path = Objects.requireNonNull(LibApp.getInstance().getApp().getExternalCacheDir()).getPath() + "/" + cacheName + ".mp4";
                    showView(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 合并文件方法
     *
     * @param fileName 合并后的文件路径
     * @param files    按顺序合并的分片文件，合并后删除
     */
    private void mergeFile(String fileName, List<File> files) {
        // Writes every piece into fileName in list order, replacing any earlier content. The
        // pieces are deleted only after all of them were written and both streams closed.
        try {
            File fileSum = new File(fileName);
            if (!fileSum.exists()) {
                fileSum.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(fileSum);

            for (int i = 0; i < files.size(); i++) {
                FileInputStream in = new FileInputStream(files.get(i));
                int len = in.available();
                byte[] buffer = new byte[len];
                int count = 0;
                while ((count = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                in.close();
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The pieces are kept when merging fails.
            return;
        }
        for (File file : files) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void downloadFile(String urlHash, int type) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
