/*
 * Shows a profile preview: it reads the person's uid, name, avatar, age and video url from the
 * intent, fills the header, and plays the same looping video in two views. The url is turned into
 * an OSS address. A cached local .mp4 is played when it exists; otherwise a background download is
 * started and the remote address is streamed meanwhile. A self-repeating runnable copies the main
 * view's position into seekBar every 100 ms until onDestroy removes it. onStop stops both players,
 * and onRestart reopens the path saved in videoPathCall.
 */
package com.ixletro.video.activity.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.S3CommonHelper
import com.ixletro.joylibrary.utils.S3OSSHelper
import com.ixletro.joylibrary.utils.TimeUtils
import com.ixletro.video.R
import com.ixletro.video.activity.ModelDetailActivity
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.UserNameUtils
import kotlinx.android.synthetic.main.activity_video_info_show.*

class VideoInfoShowActivity : MvpActivity(), S3OSSHelper.IOSSFileRquest {

    private var modelUid = 0

    private var modelName = ""

    private var modelAvatar = ""

    // Set after the first tap on call_video so that repeated taps do not start more calls while
    // this screen stays open.
    private var isClick = false

    // Last path handed to startVideo, either a local file or a remote address, replayed by
    // onRestart.
    private var videoPathCall = ""

    private var status = 0

    private var age = 0L

    private var userType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        setContentView(R.layout.activity_video_info_show)

        var videoUrl = intent.getStringExtra("video_url")

        modelUid = intent.getIntExtra("uid", 0)
        modelName = intent.getStringExtra("name")
        modelAvatar = intent.getStringExtra("avatar")
        status = intent.getIntExtra("status", 1)
        age = intent.getLongExtra("age", 0)
        userType = intent.getIntExtra("userType", 0)

        animationGame()

        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity(this)
        }

        call_video.setOnClickListener {
            if (!isClick) {
                RtcEngineManager.getRtcEngineManager().context = this@VideoInfoShowActivity
                LogUtil.d(TAG, "startCall uid:")
                RtcEngineManager.getRtcEngineManager().startCallVideo(modelUid, modelName, modelAvatar, 3, 0, "")
                isClick = true
            }
        }

        user_info_ll.setOnClickListener {
            if (modelUid != 0) {
                val intent = Intent(this, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", modelUid)
                AppManager.getAppManager().simpleStartActivity(this@VideoInfoShowActivity, intent)
            }
        }

        tv_user_name.text = modelName + "，"
        UserNameUtils.getInstance().showAvatar(user_avatar_iv, modelAvatar, modelName, this)

        // Values from 0 to 100 are shown directly, so age 25 shows "25". Anything larger or
        // negative goes to TimeUtils.getAge to produce the displayed text.
        if (age > 100 || age < 0) {
            tv_user_age.text = TimeUtils.getAge(age)
        } else {
            tv_user_age.text = age.toString()
        }

        downloadFile(videoUrl)
    }

    // stopPlayback in onStop leaves both views without an open video, so the path is set and
    // playback is started again on return.
    override fun onRestart() {
        startVideo(videoPathCall)
        super.onRestart()
    }

    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            //更新UI的代码放到这里
            //每100毫秒更新一次数据
            if (beauty_video_view.isPlaying) {

                seekBar.max = beauty_video_view.duration
                val current = beauty_video_view.currentPosition
                seekBar.progress = current
            }
            // Reposts unconditionally, so polling continues while paused or stopped; only
            // removeCallbacks in onDestroy ends it.
            handler.postDelayed(this, 100)
        }
    }

    private fun startVideo(url: String) {
        getVideoWH()
        beauty_video_view.setVideoPath(url)
        bg_cv.setVideoPath(url)
        handler.postDelayed(runnable, 0)
        beauty_video_view.start()
        bg_cv.start()
        // Restarting on completion makes both views loop.
        beauty_video_view.setOnCompletionListener {
            beauty_video_view.start()
        }
        bg_cv.setOnCompletionListener {
            bg_cv.start()
        }
        // Returning true marks the error as handled, so VideoView does not call the completion
        // listener, which would restart the failed video.
        beauty_video_view.setOnErrorListener { mp, what, extra ->
            beauty_video_view.stopPlayback()
            true
        }
        bg_cv.setOnErrorListener { mp, what, extra ->
            bg_cv.stopPlayback()
            true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }

    private fun animationGame() {
    }

    // Only logs and detaches this activity from S3OSSHelper; the stream started in downloadFile
    // keeps playing.
    override fun oss_success(upload: Boolean, key: String?, type: Int) {
        LogUtil.d(TAG, "downloadFile::oss_success::key:" + key)
        S3OSSHelper.getInstance().removeLisener()
    }

    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        LogUtil.d(TAG, "downloadFile::oss_error::upload:" + upload + " error_code:" + error_code + " error_msg:" + error_msg)
        S3OSSHelper.getInstance().removeLisener()
    }

    private fun downloadFile(urlPath: String) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + urlPath)
        S3OSSHelper.getInstance().setFileRquestLisener(this)
        var bucket = "bat-cover"

        //配置bucket 和oss url
        val url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, urlPath, bucket)
        // When the helper returns "default", the method stops here: no video plays and
        // videoPathCall is left unchanged.
        if (url == "default") {
            return
        }

        // The address plus ".mp4" is both the local cache lookup key and the key in the shared
        // downLoadList.
        val fileMediaLocalUrl = url + ".mp4"

        val file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileMediaLocalUrl, 1, TAG)
        var videoUrl = url

        if (file.exists()) {
            videoUrl = file.path
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: " + videoUrl)
            S3OSSHelper.getInstance().removeLisener()
            ///直接地址展示的时候
            startVideo(videoUrl)
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download")
            val tagetList = Iapplication.getInstance().downLoadList
            // A download already listed under this key is not started twice; in that case the
            // listener is removed right away.
            if (!tagetList.containsKey(fileMediaLocalUrl)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().ossClient, fileMediaLocalUrl, tagetList, 1, bucket)
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist")
                S3OSSHelper.getInstance().removeLisener()
            }
            // Streams the remote address in both sub-branches, so playback does not wait for the
            // download.
            startVideo(videoUrl)
        }
        videoPathCall = videoUrl
    }

    override fun onStop() {
        beauty_video_view.stopPlayback()
        bg_cv.stopPlayback()
        super.onStop()
    }

    private fun getVideoWH() {
        // Passes a fixed 720 by 1280 size to the main view before every new path.
        beauty_video_view.setWH(720, 1280)
    }

    companion object {
        const val TAG = "VideoInfoShowActivity"
    }
}
