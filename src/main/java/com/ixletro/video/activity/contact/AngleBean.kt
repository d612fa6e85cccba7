/*
 * Holds one ranked user's id, name, avatar and step for the avatar holder.
 */
package com.ixletro.video.activity.contact

class AngleBean{
    var userUid=0
    var userName=""
    var userAvatar = ""
    var step = 0
}
