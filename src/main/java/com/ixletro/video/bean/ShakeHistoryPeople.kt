/*
 * Holds a person's ids, nickname, two avatar fields, gender, time, request id, message and status,
 * where most fields start null.
 */
package com.ixletro.video.bean

class ShakeHistoryPeople {
    var id: Long? = null
    var mUID: String? = null
    var mNickname: String? = null
    var mAvatar: String? = null
    var gender: Int = 0
    var mTime: String? = null
    var mReqID: String? = null
    var mMessage: String? = null
    var mStatus: Int = 0
    var mFP: String? = null
    var userid: Int? = null
    var avatar: String = ""
}
