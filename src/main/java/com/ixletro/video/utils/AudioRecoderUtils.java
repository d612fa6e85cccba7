/*
 * Records microphone audio to timestamp-named .aac files in one folder and reports the sound level
 * every 100 ms while recording. Call setOnAudioStatusUpdateListener before startRecord, because
 * the permission-failure, start-failure and stop paths call the listener without a null check.
 * startRecord creates the shared MediaRecorder and starts the level-polling loop. stopRecord
 * finalises the file and reports its duration, path, name and extension. cancelRecord releases the
 * recorder and deletes the file without a callback; both reset filePath.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * 录音代码工具类
 */
public class AudioRecoderUtils {
    private final String TAG="AudioRecoderUtils";
    //文件路径
    private String filePath="";
    //文件夹路径
    private String FolderPath;
    /**
     * Null means not recording; it is created in startRecord and released and nulled by stop,
     * cancel and failed starts, which also ends the polling loop.
     */
    private MediaRecorder mMediaRecorder;
    //录音最大时间限制,单位毫秒
    public static final int MAX_LENGTH = 1000 * 60 * 10;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    //录音开始时间
    private long startTime;
    //录音结束时间
    private long endTime;
    /**
     * 录音辅助处理
     */
    private final Handler mHandler=new Handler();
    //分贝基准值
    private int BASE = 1;
    //间隔取样时间 单位毫秒
    private int SPACE = 100;

    /**
     * The folder is created if missing; the path is used as a plain prefix, so it must end with a
     * separator, as the default constructor ensures.
     */
    public AudioRecoderUtils(String fileFolderPath) {
        File fileDir = new File(fileFolderPath);
        if(!fileDir.exists()) {
            fileDir.mkdirs();
        }
        FolderPath = fileFolderPath;
    }

    /**
     *  @描述 默认录音文件路径
     */
    public AudioRecoderUtils() {
      // Defaults to the app-specific external Downloads folder; requireNonNull throws if external
      // storage is unavailable.
      this(Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + File.separator);
    }

    public void startRecord(Context context){
        // Without the permission nothing is created, and only onError is reported.
        if (!CheckPermissionUtils.getInstance().isHasPermission(context)) {
          //没有录音的权限
            audioStatusUpdateListener.onError();
            return;
        }
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires this order: source, format, encoder and output file, then
            // prepare and start. Other orders throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            filePath = FolderPath + Utils.getInstance().getCurrentTime(null) + ".aac";
            mMediaRecorder.setOutputFile(filePath);
            // Recording stops on its own after 600,000 ms (10 minutes).
            mMediaRecorder.setMaxDuration(MAX_LENGTH); //10 * 60 * 1000, 10 分钟
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 启动成功,回调当前振幅
            startTime = System.currentTimeMillis();
            // Starts the self-rescheduling level polling; startTime is set first so the reported
            // elapsed time starts near 0.
            updateMicStatus();
            LogUtil.d("kai","startTime"+ startTime);
        } catch (IllegalStateException e) {
            // The recorder is released and nulled so the next startRecord builds a fresh instance.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            audioStatusUpdateListener.onError();
            LogUtil.d(TAG,"call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
        } catch (IOException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
           audioStatusUpdateListener.onError();
            LogUtil.d(TAG,"call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
        }
    }

    /**
     * Returns 0 without calling the listener when no recording is active.
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0L;
        }
        endTime = System.currentTimeMillis();
        mMediaRecorder.setOnErrorListener(null);
        mMediaRecorder.setPreviewDisplay(null);
        try {
            // stop throws a RuntimeException if no audio data was captured, for example when
            // stopped right after start; it is logged and cleanup continues.
            mMediaRecorder.stop();
        } catch (IllegalStateException e) {
            LogUtil.d("stopRecord", e.getMessage());
        } catch (RuntimeException e) {
            LogUtil.d("stopRecord", e.getMessage());
        } catch (Exception e) {
            LogUtil.d("stopRecord", e.getMessage());
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;

        // Duration comes from wall-clock timestamps; for example, start 1000 and end 4500 give
        // 3500 ms.
        long intervalTime = endTime - startTime;
        File file = new File(filePath);
        String fileName="voice";
        String fileext="aac";
        // The defaults "voice" and "aac" are reported when the file does not exist; otherwise both
        // parts come from Utils.getFormatName on the lowercased file name.
        if(file.exists()){
            String onlyfileName = file.getName();
            fileName = Utils.getInstance().getFormatName(true, onlyfileName.toLowerCase().trim());
            fileext = Utils.getInstance().getFormatName(false, onlyfileName.toLowerCase().trim());
            LogUtil.d(TAG,"stopRecord::onlyfileName is: "+fileName+" and fileext is: "+fileext);
        }
        // The listener receives the path before filePath is cleared below.
        audioStatusUpdateListener.onStop(intervalTime, filePath,fileName, fileext);
        filePath = "";
        return (endTime - startTime);
    }

    public void cancelRecord() {
        try {
            if (mMediaRecorder != null) {
                // 未初始化成功stop会报错
                try {
                    // stop can throw if recording never started properly; catching it lets reset
                    // and release still run.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 这里不回调，只是允许后直接删除相应文件
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }

    /**
     *  @描述 录音回调
     */
    public interface OnAudioStatusUpdateListener {
        /**
         *  @描述 录音中...
         *
         *  @参数  db 当前声音分贝
         */
        public void onUpdate(double db,long time);
        /**
         *  @描述 加录音结束...
         *
         *  @参数  audioLength 录音时长（毫秒）
         *  @参数  filePath    保存路径
         */
        public void onStop(long audioLength, String filePath,String onlyfileName, String fileext);

        /**
         * 发生错误，一般为没有权限
         */
        public void onError();

    }

    public void setOnAudioStatusUpdateListener(
            OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * Each tick re-enters updateMicStatus, which posts this same runnable again.
     */
    private Runnable mUpdateMicStatusTimer = () -> updateMicStatus();

    /**
     *  @描述 更新麦克状态
     */
    private void updateMicStatus(){
        if (mMediaRecorder!=null){
            // With BASE 1, an amplitude of 1000 gives 20 * log10(1000) = 60 dB; ratios of 1 or
            // less, including the 0 from the first read, skip the callback.
            double ratio=(double)mMediaRecorder.getMaxAmplitude()/BASE;
            if (ratio>1) {
                double db=20*Math.log10(ratio);
                if (null!=audioStatusUpdateListener){
                    audioStatusUpdateListener.onUpdate(db,System.currentTimeMillis() - startTime);
                }
            }
            // Reposts every 100 ms while the recorder exists; the Handler was created on the
            // constructing thread's looper, so ticks run on that thread.
            mHandler.postDelayed(mUpdateMicStatusTimer,SPACE);
        }
    }

}
