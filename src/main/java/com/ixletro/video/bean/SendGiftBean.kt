/*
 * Groups a user's uid, name and avatar with a gift's id, name, description and image.
 */
package com.ixletro.video.bean

class SendGiftBean {
    var uid: Int = 0
    var giftId: Int = 0
    var giftName: String = ""
    var giftDesc: String = ""
    var avatar: String = ""
    var name: String = ""
    var giftImg: String = ""
}
