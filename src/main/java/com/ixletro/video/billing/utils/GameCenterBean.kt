/*
 * Holds a game's URL, picture URL and name, all empty strings by default.
 */
package com.ixletro.video.billing.utils

class GameCenterBean {
    var gameUrl: String = ""
    var picUrl: String = ""
    var gameName: String = ""
}
