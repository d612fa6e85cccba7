/*
 * Mutable record of an online user's profile. Defaults are zero, empty strings and false, and
 * toString prints every field.
 */
package com.ixletro.data.sql.sqlbean

class OnlineUserBean {
    var uid = 0
    var avatar = ""
    var name = ""
    var isBestNum = false
    var plusStep = 0
    override fun toString(): String {
        return "OnlineUserBean(uid=$uid, avatar='$avatar', name='$name', isBestNum=$isBestNum,plusStep=$plusStep)"
    }

}
