/*
 * Wraps an optional protobuf gift with a flag marking whether it is selected.
 */
package com.ixletro.video.bean

import batprotobuf.Gift

class ChooseGiftBean {
    var gift: Gift.gift? = null
    var isSelect = false
}
