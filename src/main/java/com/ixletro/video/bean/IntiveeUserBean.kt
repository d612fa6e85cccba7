/*
 * Value-equal record of an invited user's nickname, avatar and integer uid.
 */
package com.ixletro.video.bean

data class IntiveeUserBean(
    var nickName: String,
    var avatar: String,
    var uid: Int
)
