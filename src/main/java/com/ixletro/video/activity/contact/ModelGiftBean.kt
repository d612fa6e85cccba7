/*
 * Carries one gift's image URL and count for the gift list item.
 */
package com.ixletro.video.activity.contact

class ModelGiftBean {
    var giftUrl=""
    var giftNum =0
}
