/*
 * Mutable record of a person's ids, nickname, avatar, gender, time, request id, status, message
 * and greeting id, where most fields start null.
 */
package com.ixletro.video.bean

class SayHiPeople {
    var id: Long? = null
    var mUID: String? = null
    var mNickname: String? = null
    var mAvatar: String? = null
    var gender: Int = 0
    var mTime: String? = null
    var mReqID: String? = null
    var mStatus: Int = 0
    var mFP: String? = null
    var userid: Int? = null
    var isBestNum = false
    var mMessage: String? = null
    var greetingID: String? = null
}
