/*
 * Wraps an optional protobuf bestNumber with a nullable delete flag starting false.
 */
package com.ixletro.video.bean

import proto.GoodId

class GoodIdBean {
    var bestNumber: GoodId.bestNumber? = null
    var isDelete: Boolean? = false
}
