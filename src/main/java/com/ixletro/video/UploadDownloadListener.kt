/*
 * Single-method callback that passes an integer progress value to downloadProgress.
 */
package com.ixletro.video

interface UploadDownloadListener {
    fun downloadProgress(progress:Int)
}
