/*
 * Mutable pair of Double amounts, both starting at 0.0.
 */
package com.ixletro.video.billing.utils

class ExChangeBean {
    var diamond: Double = 0.0
    var beans: Double = 0.0
}
