package com.ixletro.video.utils

import android.app.Activity
import batprotobuf.StrangerFinder
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.video.utils.singlecall.SingleCallUtils

/**
 * The current match: the matched peer, the peer's profile for a WebRTC call, and what the user
 * chose for an incoming WebRTC match (operating type 1 accept, 2 refuse, 0 none).
 */
class MatchUtils private constructor() {

    private var matchedPeer: StrangerFinder.matched_peer? = null
    private var matchUser: UserFriendsInfoBean? = null
    private var operating = 0

    fun setMatchSuccessInfo(info: StrangerFinder.matched_peer?) {
        matchedPeer = info
    }

    fun getMatchSuccessInfo(): StrangerFinder.matched_peer? = matchedPeer

    fun setMatchUserInfo(info: UserFriendsInfoBean?) {
        matchUser = info
    }

    fun getMatchUserInfo(): UserFriendsInfoBean? = matchUser

    fun setOperatingType(type: Int) {
        operating = type
    }

    fun getOperatingType(): Int = operating

    /**
     * A WebRTC match: the moderator side places the call when the user confirms; the other side
     * answers the moderator's room request, accepting on confirm and refusing on pass.
     */
    fun matchCallByWebRtc(activity: Activity, uid: Int, userFriendsInfoBean: UserFriendsInfoBean?, isConfirm: Boolean, isWebRtcModerator: Boolean) {
        LogUtil.d(TAG, "matchCallByWebRtc uid:$uid confirm:$isConfirm moderator:$isWebRtcModerator in ${activity.localClassName}")
        if (userFriendsInfoBean != null) {
            matchUser = userFriendsInfoBean
        }
        // The match info "<peer uid>_<match room id>" marks the call as a match (NettyMsgUtils sends the room id with
        // the room request and accept; the call screens connect at once).
        val peer = matchedPeer
        SPCommonUtils.getInstance().matchInfo = uid.toString() + "_" + (if (peer != null && peer.uid == uid) peer.roomId else "")
        if (isWebRtcModerator) {
            if (isConfirm) {
                operating = 0
                // a video room (type 3), as the other side accepts it: its SDP and ICE go to the media peer
                SPCommonUtils.getInstance().setP2PType(3)
                SingleCallUtils.getInstance().initCallByMatch(uid, true)
            }
        } else {
            operating = if (isConfirm) 1 else 2
            SingleCallUtils.getInstance().initCallByMatch(uid, false)
        }
    }

    companion object {
        private const val TAG = "MatchUtils"
        private var instance: MatchUtils? = null

        @Synchronized
        fun getInstance(): MatchUtils {
            if (instance == null) {
                instance = MatchUtils()
            }
            return instance!!
        }
    }
}
