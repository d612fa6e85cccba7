/*
 * Value-equal record of a name, message content and a notMe flag.
 */
package com.ixletro.video.bean

data class ContactInfoSayHi(
    var notMe: Boolean,
    var name: String,
    var content: String
)
