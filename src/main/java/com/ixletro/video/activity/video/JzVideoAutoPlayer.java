/*
 * A Jzvd player view that uses its own layout, does not consume touch events, and reports playback
 * events to one optional listener. Most state callbacks run the base implementation first and then
 * log. onStatePlaying, onProgress and onError also notify the listener. onCompletion skips the
 * base code and only logs and calls the listener's onComplete. When no listener is set, events are
 * only logged, and setVoiceStatus changes volume through the base class's mediaInterface.
 */
package com.ixletro.video.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;

public class JzVideoAutoPlayer extends Jzvd {

    /**
     * Used as the log tag for every log line in this class.
     */
    private String TAG = "JzVideoAutoPlayer";
    public OnStatusCompleteListener onStatusCompleteListener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false marks the touch as not consumed. Because super is not called, the base
        // class's touch handling does not run for this view.
        return false;
    }

    public JzVideoAutoPlayer(Context context) {
        super(context);
    }

    public JzVideoAutoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout used for this player's view instead of the base class default.
        return R.layout.jz_video_auto_player_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        LogUtil.d(TAG,"---onStatePreparing---");
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
        LogUtil.d(TAG,"---onStatePreparingPlaying---");
    }

    @Override
    public void onCompletion() {
        // The base completion handling is skipped, so completion only produces this log line and
        // the listener's onComplete call.
        LogUtil.d(TAG,"---onCompletion---");
        if (onStatusCompleteListener!=null){
            onStatusCompleteListener.onComplete();
        }
    }

    @Override
    public void gotoNormalCompletion() {
        super.gotoNormalCompletion();
        LogUtil.d(TAG,"---gotoNormalCompletion---");
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        LogUtil.d(TAG,"---onPrepared---");
    }

    @Override
    public void startPreloading() {
        super.startPreloading();
        LogUtil.d(TAG,"---startPreloading---");
    }

    @Override
    public void startVideoAfterPreloading() {
        super.startVideoAfterPreloading();
        LogUtil.d(TAG,"---startVideoAfterPreloading---");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtil.d(TAG,"---onStatePlaying---");
        // Called every time this playing-state callback runs, so the listener can get startPlay
        // more than once for the same video.
        if (onStatusCompleteListener!=null){
            onStatusCompleteListener.startPlay();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        LogUtil.d(TAG,"---onStatePause---");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtil.d(TAG,"---onStateError---");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtil.d(TAG,"---onStateAutoComplete---");

    }

    @Override
    public void startVideo() {
        super.startVideo();
        LogUtil.d(TAG,"---startVideo---");
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        return super.getCurrentPositionWhenPlaying();
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Passes the values on unchanged after the base class has handled the progress update.
        if (onStatusCompleteListener!=null){
            onStatusCompleteListener.onProgress(progress,position,duration);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // The what and extra codes come from the player's error report. They are logged and then
        // forwarded as they are.
        LogUtil.d(TAG,"---onError---"+what+"---extra---"+extra);
        if (onStatusCompleteListener!=null){
            onStatusCompleteListener.onError(what, extra);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all notifications.
     */
    public void setOnStatusCompleteListener(OnStatusCompleteListener onStatusCompleteListener) {
        this.onStatusCompleteListener = onStatusCompleteListener;
    }

    /**
     * The events this player reports: completion, progress ticks, errors and entry into the
     * playing state.
     */
    public interface OnStatusCompleteListener {
        void onComplete();
        void onProgress(int progress, long position, long duration);
        void onError(int what, int extra);
        void startPlay();
    }

    public void setVoiceStatus(boolean isVoiceSlient){
        // Sets the left and right volume together. true mutes both with 0, for example, and false
        // sets both back to 1.
        mediaInterface.setVolume(isVoiceSlient?0:1, isVoiceSlient?0:1);
    }


}
