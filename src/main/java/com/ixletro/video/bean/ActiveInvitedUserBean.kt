/*
 * Pairs an invited user with an integer type tag; both fields are mutable.
 */
package com.ixletro.video.bean

class ActiveInvitedUserBean(userBean: IntiveeUserBean, type: Int) {
    var user: IntiveeUserBean? = userBean
    var type: Int = type
}
