package com.ixletro.video.activity

import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.service.RtcEngineManager

/**
 * Runs on the UI thread once the local user has joined the Agora channel: starts the call
 * service for the room, marks the call active, and 200 ms later starts refreshing the call time
 * every activity.time ms until the screen finishes.
 */
internal class JoinChannelSuccessRunnable(private val activity: AgoraVideoChatActivity) : Runnable {
    override fun run() {
        RtcEngineManager.getRtcEngineManager().startServices(RtcEngineManager.getRtcEngineManager().roomId)
        RtcEngineManager.getRtcEngineManager().isCallVideo = true
        val handler = Iapplication.getInstance().delyHander
        val tick = object : Runnable {
            override fun run() {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.runnable.run()
                    handler.postDelayed(this, activity.time)
                }
            }
        }
        handler.postDelayed(tick, 200)
    }
}
