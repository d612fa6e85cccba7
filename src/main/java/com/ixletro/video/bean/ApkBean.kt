/*
 * Holds an APK's local file path and a download flag; toString prints both.
 */
package com.ixletro.video.bean

class ApkBean {
    var localPath: String = ""
    var isDownload = false

    override fun toString(): String {
        return "ApkBean(localPath='$localPath', isDownload=$isDownload)"
    }
}
