/*
 * A mutable holder for a square's title, grade, number and up to six optional GoodId.bestNumber
 * entries, each field starting as null.
 */
package com.ixletro.video.bean

import proto.GoodId

class SquareNumBean {
    var title: String? = null
    var grade: Int? = null
    var goodNum1: GoodId.bestNumber? = null
    var goodNum2: GoodId.bestNumber? = null
    var goodNum3: GoodId.bestNumber? = null
    var goodNum4: GoodId.bestNumber? = null
    var goodNum5: GoodId.bestNumber? = null
    var goodNum6: GoodId.bestNumber? = null
    var number: Int? = null
}
