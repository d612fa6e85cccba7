package com.ixletro.video.bean

/**
 * One host card of the discovery lists, copied from a Modstage mod.
 */
class BatCardViewBean {
    var uid = 0
    var cover: String = ""
    var name: String = ""
    var price = 0
    var gender = 0
    var avatar: String = ""
    var country: String = ""
    var status = 0
    /**
     * Epoch seconds; small values are shown as they are.
     */
    var birthday: Long = 0
    var avatar_frame: String = ""
    var userType = 0
    var cate = 0
    var coverUrl: String = ""
    var isHot = false
}
