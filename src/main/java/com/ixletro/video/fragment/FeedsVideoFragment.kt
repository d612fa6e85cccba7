/*
 * Shows one picture or video passed in as a ZlFullMeidoInfo parcelable under the "data" argument,
 * and offers saving it to the device. onResume copies the item into fields and calls showView,
 * which loads the picture or video thumbnail with Glide and sets up the player, then calls
 * initView to switch between the photo view and the player. A long press on the video opens
 * ChoosePhotoActivity, and a result code of 500 starts a background download through S3AwsHelper
 * or S3OSSHelper, whose callbacks toast the outcome only while needShowVideoPath is set. The
 * picture download button registers a file with the media store, or fetches it first through
 * GlideCacheUtils, which reports back via downloadState. onStop and onDestroy release the player,
 * clear Glide targets and detach the helper listeners.
 */
package com.ixletro.video.fragment

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.GlideCacheUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.S3AwsHelper
import com.ixletro.joylibrary.utils.S3CommonHelper
import com.ixletro.joylibrary.utils.S3OSSHelper
import com.ixletro.picturevideoviewer.show.bean.ZlFullMeidoInfo
import com.ixletro.picturevideoviewer.show.jzvd.JZVideoPlayer
import com.ixletro.picturevideoviewer.show.library.PhotoView
import com.ixletro.picturevideoviewer.show.ui.BackHandledFragment
import com.ixletro.picturevideoviewer.show.ui.MyJZVideoPlayerStandard
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.R
import com.ixletro.video.activity.ChoosePhotoActivity
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.glide.OssGlideUrl
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.utils.Utils
import java.io.File

/**
 * This instance is handed to GlideCacheUtils.execute as its IDownloadState, and to both helper
 * singletons through setFileRquestLisener, so the three interface implementations below are how
 * finished or failed downloads report back here.
 */
class FeedsVideoFragment : BackHandledFragment(), GlideCacheUtils.IDownloadState,
    S3AwsHelper.IAWSFileRquest, S3OSSHelper.IOSSFileRquest {

    companion object {
        const val TAG = "FeedsVideoFragment"
    }

    //图片相关
    private var photoView: PhotoView? = null
    private var downloadImg: ImageView? = null
    private var backImg: ImageView? = null
    /**
     * Copied from data.type in onResume: 1 selects picture mode and 2 selects video mode. initView
     * branches on this field, while showView, onStop and setUserVisibleHint read data.type
     * directly; both hold the same value.
     */
    private var type: Int = 0
    private var videoplayer: MyJZVideoPlayerStandard? = null
    private var downLoadPath: String = ""
    private var localPath: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root the inflated layout's root layout_ attributes are not resolved against
        // the container; the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_browse, null)
        photoView = view.findViewById(R.id.photoView)
        videoplayer = view.findViewById(R.id.videoplayer)
        downloadImg = view.findViewById(R.id.downloadImg)
        backImg = view.findViewById(R.id.backImg)
        // The progress bar is kept in mLoading, which is declared further down the class.
        mLoading = view.findViewById(R.id.ploading)
        // Both the video surface and its thumbnail open the save chooser, and returning true
        // consumes the long press so no click follows it.
        videoplayer!!.mSurfaceContainer.setOnLongClickListener {
            LogUtil.d(TAG, "onCreateView::video onLongClick")
            showSavePage()
            true
        }
        videoplayer!!.thumbImageView.setOnLongClickListener {
            LogUtil.d(TAG, "onCreateView::thumb onLongClick")
            showSavePage()
            true
        }
        LogUtil.d(TAG, "onCreateView::init view")
        return view
    }

    override fun onBackPressed(): Boolean {
        TODO("not implemented")
    }

    /**
     * The listeners are set again on every start; setOnClickListener replaces any earlier one, so
     * each button has a single handler.
     */
    override fun onStart() {
        super.onStart()
        //图片保存地址
        downloadImg!!.setOnClickListener {
            try {
                // The paths are tried in order: localPath, then downLoadPath, then a fresh
                // download of fileLocalPath. The first non-empty path wins, and a path whose file
                // is missing does nothing further.
                if (!TextUtils.isEmpty(localPath)) {
                    ToastUtil.showShort(localPath)
                    val file = File(localPath)
                    if (file.exists()) {
                        // The row points the media store at the existing file path with MIME type
                        // image/jpeg, and the scan broadcast for the same file lets gallery apps
                        // pick it up.
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        context!!.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val contentUri = Uri.fromFile(File(file.path))
                        mediaScanIntent.data = contentUri
                        context!!.sendBroadcast(mediaScanIntent)

                    }
                    // This returns even when the file does not exist, so once localPath is
                    // non-empty the later branches are never reached.
                    return@setOnClickListener
                }
                if (!TextUtils.isEmpty(downLoadPath)) {
                    ToastUtil.showShort(downLoadPath)
                    val file = File(downLoadPath)
                    if (file.exists()) {
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        context!!.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val contentUri = Uri.fromFile(File(file.path))
                        mediaScanIntent.data = contentUri
                        context!!.sendBroadcast(mediaScanIntent)
                    }
                } else {
                    ToastUtil.showShort(getString(R.string.downloading))
                    // The picture is fetched from fileLocalPath, and this fragment is passed as
                    // the callback, so downloadState receives the saved path and does the media
                    // store registration.
                    val glideCacheUtils = GlideCacheUtils(activity)
                    glideCacheUtils.execute(fileLocalPath, this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        backImg!!.setOnClickListener {
            try {
                if (activity != null) {
                    // The hosting activity is closed through AppManager with a fade animation, the
                    // same as a tap on the picture in initView.
                    AppManager.getAppManager().simpleFinishActivity(activity!!)
                    activity!!.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        LogUtil.d(TAG, "===onStop===")
        try {
            // goOnPlayOnPause is called only while this fragment still holds its player, but
            // releaseAllVideos runs either way and stops every player.
            videoplayer?.let {
                JZVideoPlayer.goOnPlayOnPause()
            }
            JZVideoPlayer.releaseAllVideos()
            // data is set in onResume. If onStop runs before it, the NullPointerException is
            // caught below. In picture mode the Glide request on photoView is cleared, otherwise
            // the one on the thumbnail, so the bitmaps can be freed while the fragment is stopped.
            if (data!!.type == 1) {
                if (photoView != null) {
                    LogUtil.d(TAG, "onPause::release img")

                    Glide.with(this).clear(photoView!!)
                }
            } else {
                if (videoplayer?.thumbImageView != null) {
                    LogUtil.d(TAG, "onPause::release video")
                    Glide.with(this).clear(videoplayer!!.thumbImageView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The item being shown. It is read from the arguments on every onResume, and the string fields
     * below are copied out of it.
     */
    private var data: ZlFullMeidoInfo? = null
    private var mGson: Gson? = null
    private var fp: String? = null
    private var mDownLoadUrlHash: String = ""
    private var thumbnailUrl: String = ""
    private var fileLocalPath: String = ""
    private var thumbnailLocal: String = ""
    private var bucket: String = ""

    /**
     * Everything is re-read and reloaded on each resume, which also restores the Glide targets
     * that onStop cleared.
     */
    override fun onResume() {
        super.onResume()
        mGson = Iapplication.getInstance().getmGson()
        // The fragment must be created with a ZlFullMeidoInfo under "data". Without it,
        // arguments!! or data!! throws here, and nothing in this method catches it.
        data = arguments!!.getParcelable<ZlFullMeidoInfo>("data")
        type = data!!.type
        fp = data!!.fp
        mDownLoadUrlHash = data!!.urlHash
        thumbnailUrl = data!!.thumbnailUrl
        bucket = data!!.bucket
        fileLocalPath = data!!.fileLocalPath
        thumbnailLocal = data!!.thumbnailLocal
        LogUtil.d(
            TAG,
            "fileLocalPath:${fileLocalPath} thumbnailLocal:${thumbnailLocal} type:${type}" + " and bucket is: " + bucket
        )
        // For a picture, an existing local file is loaded, else only a path starting with "http"
        // is loaded. For example, a missing "/sdcard/a.jpg" loads nothing, yet initView still
        // shows the empty photo view.
        if (type == 1) {
            val file = File(fileLocalPath)
            when {
                file.exists() -> showView(fileLocalPath, null)//加载本地图片
                fileLocalPath.startsWith("http") -> showView(fileLocalPath, null)//加载网络图片
            }
        } else if (type == 2) {
            val file = File(fileLocalPath)
            val thumbnailFile = File(thumbnailLocal)
            when {
                // A video loads only when both the thumbnail and the video exist locally, or both
                // start with "http". A local thumbnail paired with an http video matches neither
                // case and shows nothing.
                thumbnailFile.exists() and file.exists() -> showView(thumbnailLocal, fileLocalPath)//加载本地视频
                fileLocalPath.startsWith("http") and thumbnailLocal.startsWith("http") -> showView(
                    thumbnailLocal,
                    fileLocalPath
                )//加载网络视频
            }
        }
        // initView runs whether or not showView was called, so the views are switched to the right
        // mode even when nothing loads.
        initView()
    }

    /**
     * The player is released and dropped. removeLisener is called on both helper singletons so
     * they stop holding this fragment as the listener set in showView or onActivityResult.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoplayer?.let {
            videoplayer!!.release()
            videoplayer = null
        }
        //取消下载监听器
        S3AwsHelper.getInstance().removeLisener()
        S3OSSHelper.getInstance().removeLisener()
    }

    /**
     * When the page is hidden, a picture has RestoreArtwork called on its PhotoView and returns
     * early, and a video is paused. The view null checks keep both branches from running before
     * onCreateView has found the views.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (photoView != null) {
                if (data!!.type == 1) {
                    photoView!!.RestoreArtwork()
                    return
                }
            }
            if (videoplayer != null) {
                if (data!!.type == 2) {
                    videoplayer?.onStatePause()
                }
            }
        }
    }

    /**
     * Picture mode shows the download button and the photo view and hides the player. Video mode
     * shows the player and the back button and hides the photo view, leaving downloadImg's
     * visibility as the layout sets it.
     */
    private fun initView() {
        if (type == 1) {
            downloadImg!!.visibility = View.VISIBLE
            videoplayer!!.visibility = View.GONE
            photoView!!.visibility = View.VISIBLE
            photoView!!.enable()
            photoView!!.enableRotate()
            // A single tap on the picture closes the activity the same way the back button does.
            photoView!!.setOnClickListener {
                try {
                    if (activity != null) {
                        AppManager.getAppManager().simpleFinishActivity(activity!!)
                        activity!!.overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Returning false leaves the long press unconsumed, so a picture does not open the
            // save chooser the way a video does.
            photoView!!.setOnLongClickListener { false }
        } else if (type == 2) {
            videoplayer!!.visibility = View.VISIBLE
            photoView!!.visibility = View.GONE
            backImg!!.visibility = View.VISIBLE
        }
    }

    /**
     * imagePath is the picture itself in mode 1 or the video thumbnail in mode 2. videoPath is
     * null for pictures and is used only in the video branch.
     */
    private fun showView(imagePath: String, videoPath: String?) {
        try {
            //加载图片原图
            if (data!!.type == 1) {
                LogUtil.d(
                    TAG,
                    "showView::load image in and imagePath is: " + imagePath + " and videoPath is: " + videoPath +
                            " and photoView width is " + photoView!!.width + " and photoView height is: " + photoView!!.height
                )
                // A load starts only while the fragment is attached, because Glide is bound to the
                // activity. When activity is null, nothing is shown and nothing is logged as an
                // error.
                if (activity != null) {
                    //获取网络图片，并设置缩略图
                    //加载原图
                    Glide.with(activity!!)
                        .asBitmap()
                        .load(
                            if (checkLocalFile(imagePath)) {
                                imagePath
                            } else {
                                OssGlideUrl(imagePath)
                            }
                        )
                        .let {
                            it.listener(
                                object : RequestListener<Bitmap> {
                                    //返回true时Glide不会把资源设置到目标上：仅不超过20MB的图片才显示
                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        val size =
                                            RingHeadNetWork.getInstence().getBitmapSize(
                                                resource
                                            ).toLong()
                                        LogUtil.d(TAG, "showView::img size is: " + size)
                                        // 20971520 is 20 × 1024 × 1024 bytes (20 MiB).
                                        // Returning false hands the bitmap to Glide to draw.
                                        // A resource above the limit falls through to true and
                                        // is dropped.
                                        if (size <= 20971520) {

                                            return false
                                        }
                                        return true
                                    }

                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Returning false leaves failure handling to Glide, so the
                                        // target gets its normal failed state.
                                        return false
                                    }
                                })
                        }
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(photoView!!)
                }
            } else if (data!!.type == 2) {
                LogUtil.d(
                    TAG,
                    "showView::load video in and imagePath is: " + imagePath + " and videoPath is: " + videoPath
                )
                if (activity != null) {
                    videoplayer?.let {
                        // Only paths that start with "http" and not with "/storage/" go through
                        // the local-copy lookup. Every other path is handed straight to the player
                        // below. A null videoPath throws at videoPath!!, and the catch at the end
                        // of the method handles it.
                        if (videoPath!!.startsWith("/storage/").not() and videoPath.startsWith("http")) {
                            // The helper maps the URL to a local media file. file!! assumes it
                            // returns a file object, and exists() then decides whether to play
                            // that file or stream the URL.
                            val file: File? =
                                S3CommonHelper.getInstance().findLoaclMediaFileByUrl(
                                    videoPath,
                                    "FeedsVideoFragment"
                                )
                            LogUtil.d(TAG, "findLoaclMediaFileByUrl:" + file.toString())
                            //判断本地是否有下载好的视频
                            if (file!!.exists()) {
                                LogUtil.d(TAG, "showView::local file is exist")
                                // The exists check repeats the one above, so the scan broadcast
                                // always runs here and makes the already downloaded video visible
                                // to the media store.
                                run {
                                    if (file.exists()) {
                                        LogUtil.d(
                                            TAG,
                                            "showView findLoaclMediaFileByUrl:" + file.path
                                        )
                                        if (activity != null) {
                                            activity!!.sendBroadcast(
                                                Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://" + file)
                                                )
                                            )
                                        }
                                    }

                                }
                                // The local copy is played instead of streaming from the URL.
                                videoplayer?.setUp(file.path, 0)
                            } else {
                                // The URL streams at once, while the download below runs in the
                                // background to keep a local copy.
                                videoplayer?.setUp(videoPath, 0)
                                //判断是否已在下载，不在则开始下载
                                if (videoPath.startsWith("http")) {
                                    val cache =
                                        Iapplication.getInstance().downLoadList
                                    // The app-wide downLoadList map is keyed by URL and is passed
                                    // to the helper. A URL already present does not start a second
                                    // download.
                                    if (!cache.containsKey(videoPath)) {
                                        // URLs with this fixed prefix go to S3AwsHelper with the
                                        // app's transferUtility. Any other URL goes to S3OSSHelper
                                        // with the ossClient and the bucket taken from data.
                                        if (videoPath.startsWith("https://media.storage.example/")) {
                                            val helper = S3AwsHelper.getInstance()
                                            // The listener is set before the download starts.
                                            // needShowVideoPath is false unless onActivityResult
                                            // set it, so a download started here normally just
                                            // resets the flag in the callbacks and shows no toast.
                                            helper.setFileRquestLisener(this)
                                            helper.downloadWithTransferUtility(
                                                Iapplication.getInstance().transferUtility,
                                                videoPath,
                                                cache,
                                                false
                                            )
                                        } else {
                                            val helper = S3OSSHelper.getInstance()
                                            helper.setFileRquestLisener(this)
                                            helper.downloadWithTransferUtility(
                                                Iapplication.getInstance().ossClient,
                                                videoPath,
                                                cache,
                                                1,
                                                bucket
                                            )
                                        }
                                    } else {
                                        LogUtil.d(
                                            TAG,
                                            "showView::load video download cancel by task is exist"
                                        )
                                    }
                                }
                            }
                        } else {
                            videoplayer?.setUp(videoPath, 0)
                        }

                    }
                    // The thumbnail loads into the player's thumbImageView for both local and
                    // streamed videos, using the same local-or-OssGlideUrl choice as the picture
                    // branch.
                    Glide.with(activity!!)
                        .asBitmap()
                        .load(
                            if (checkLocalFile(imagePath)) {
                                imagePath
                            } else {
                                OssGlideUrl(imagePath)
                            }
                        )
                        .listener(object : RequestListener<Bitmap> {
                            //返回true时Glide不会把资源设置到目标上：仅首次加载且不超过20MB的缩略图才显示
                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The thumbnail and the full resource are each dropped only
                                // when above 20971520 bytes.
                                if (RingHeadNetWork.getInstence().getBitmapSize(
                                        resource
                                    ).toLong() > 20971520
                                ) {
                                    return true
                                }
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(videoplayer!!.thumbImageView)
                }
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkLocalFile(filePath: String): Boolean {
        try {
            val cardfile = Environment.getExternalStorageDirectory()
            val cardpath = cardfile.absolutePath
            return filePath.startsWith(cardpath) or !filePath.startsWith("http")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 打开保存选择页面
     */
    private fun showSavePage() {
        // The chooser starts with request code 102. onActivityResult acts on result code 500
        // whatever the request code is.
        val intent = Intent(activity, ChoosePhotoActivity::class.java)
        intent.putExtra("name", "from_normal_choose")
        intent.putExtra("type", Utils.UserType.USER.toString())
        AppManager.getAppManager().simpleStartActivityForResult(this@FeedsVideoFragment, intent, 102)
    }


    /**
     * 图片下载完毕获取地址
     */
    override fun downloadState(filePath: String?) {
        LogUtil.d(TAG, "downloadState::filePath is: " + filePath.toString())
        if (!TextUtils.isEmpty(filePath)) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + filePath)
            val file = File(filePath.toString())
            if (file.exists()) {
                LogUtil.d(TAG, "downloadState file:" + file.path)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                context!!.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.fromFile(File(file.path))
                mediaScanIntent.data = contentUri
                context!!.sendBroadcast(mediaScanIntent)
            }
        }
    }

    //是否需要显示下载地址
    private var needShowVideoPath = false
    /**
     * doubleImage is not used. The non-short-circuit and evaluates both operands, and the flag is
     * reset even when nothing is shown.
     */
    override fun aws_success(doubleImage: Boolean, key: String?) {
        LogUtil.d(TAG, "success::key is: " + key)
        //是否显示下载好的视频地址
        if (!TextUtils.isEmpty(key) and needShowVideoPath) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + key)
        }
        needShowVideoPath = false
    }

    /**
     * Only download failures (upload false) are reported, and only while the flag is set. Codes 1,
     * 2 and 3 each map to a message, and any other code just clears the flag silently.
     */
    override fun aws_error(upload: Boolean, error_code: Int, error_msg: String) {
        if (upload.not() and needShowVideoPath) {
            needShowVideoPath = false
            when (error_code) {
                1 -> {
                    ToastUtil.showLong(resources.getString(R.string.init_download_error))
                }
                2 -> {
                    ToastUtil.showLong(error_msg)
                }
                3 -> {
                    ToastUtil.showLong(resources.getString(R.string.download_network_error))
                }
            }
        }
    }

    /**
     * Works the same as aws_success for the OSS helper; upload and s3Type are not checked.
     */
    override fun oss_success(upload: Boolean, key: String?, s3Type: Int) {
        LogUtil.d(TAG, "success::key is: " + key)
        //是否显示下载好的视频地址
        if (!TextUtils.isEmpty(key) and needShowVideoPath) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + key)
        }
        needShowVideoPath = false
    }

    /**
     * Works the same as aws_error for the OSS helper. Code 2 shows the helper's own message text.
     */
    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        if (upload.not() and needShowVideoPath) {
            needShowVideoPath = false
            when (error_code) {
                1 -> {
                    ToastUtil.showLong(resources.getString(R.string.init_download_error))
                }
                2 -> {
                    ToastUtil.showLong(error_msg)
                }
                3 -> {
                    ToastUtil.showLong(resources.getString(R.string.download_network_error))
                }
            }
        }
    }

    private var mLoading: ProgressBar? = null


    /**
     * Result code 500 from the save chooser marks the next download result to be toasted, then
     * starts the same deduplicated AWS or OSS download as showView, but only for a fileLocalPath
     * starting with "http".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult::requestCode is： $requestCode" + " and result code is: " + resultCode)
        if (resultCode == 500) {
            LogUtil.d(TAG, "onActivityResult::url is: " + fileLocalPath)
            // The flag is set before the "http" check, so it stays set even when no download
            // starts.
            needShowVideoPath = true
            if (fileLocalPath.startsWith("http")) {
                ToastUtil.showLong(
                    activity!!,
                    resources.getString(R.string.download_start)
                )//开始下载
                val cache = Iapplication.getInstance().downLoadList
                // When an entry for this URL is already in downLoadList, only a log line is
                // written and no new listener is attached.
                if (!cache.containsKey(fileLocalPath)) {
                    if (fileLocalPath.startsWith("https://media.storage.example/")) {
                        val helper = S3AwsHelper.getInstance()
                        helper.setFileRquestLisener(this)
                        helper.downloadWithTransferUtility(
                            Iapplication.getInstance().transferUtility,
                            fileLocalPath,
                            cache,
                            false
                        )
                    } else {
                        val helper = S3OSSHelper.getInstance()
                        helper.setFileRquestLisener(this)
                        helper.downloadWithTransferUtility(
                            Iapplication.getInstance().ossClient,
                            fileLocalPath,
                            cache, 1,
                            bucket
                        )
                    }
                } else {
                    LogUtil.d(TAG, "onActivityResult::download cancel by task is exist")
                }
            }
        }
    }
}
