/*
 * Mutable record of a matched user's profile. Defaults are zero, empty strings, false and gender
 * 2, and toString prints every field.
 */
package com.ixletro.data.sql.sqlbean

class MatchHistoryBean {
    var uid = 0
    var avatar = ""
    var name = ""
    var age = 0
    var gender = 2
    var isBestNum = false
    var regin = ""
    var plusStep = 0
    var userType = 0
    override fun toString(): String {
        return "MatchHistoryBean(uid=$uid, avatar='$avatar', name='$name', age=$age, gender=$gender, isBestNum=$isBestNum, regin=$regin,plusStep=$plusStep,userType=$userType)"
    }


}
