/*
 * Decides whether an update APK must be downloaded and starts its installation. createDownFile
 * looks for a file named after the download URL in an apk_download folder under
 * MyConfig.BAT_DOCUMENTS_DIR. It checks that file with getInstallApkInfo and compares its version
 * with the stored server version through getIsNeedUpdate, clearing the folder whenever a fresh
 * download is needed. checkIsAndroidO gates installApk on the unknown-sources permission from
 * Android 8.0 on, and installApk hands the file to the system installer through a FileProvider
 * URI.
 */
package com.ixletro.video.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.ixletro.joylibrary.MyConfig
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.bean.ApkBean

import java.io.File

class AppVersionUtils {

    companion object {

        const val TAG = "AppVersionUtils"

        /**
         * Request code sent with the unknown-app-sources settings screen, so the calling activity
         * can recognize that result.
         */
        private const val MY_PERMISSION_INSTALL_REQUEST_CODE = 10001

        /**
         * 是否有本地apk需要下载
         */
        fun createDownFile(context: Context, url: String): ApkBean {
            // localPath is always set to the apk_download directory with a trailing separator, not
            // to the APK file. isDownload is false only when a valid, current APK is already
            // there.
            val apkBean = ApkBean()
            val parentFolder = File(MyConfig.BAT_DOCUMENTS_DIR)
            if (!parentFolder.exists()) {
                // mkdir creates only the last path level and its result is only logged.
                val isMkdir = parentFolder.mkdir()
                LogUtil.d(TAG,"createDownFile parentFolder isMkdir:$isMkdir")
            }

            val apkDownloadPath = File(parentFolder.toString() + File.separator + "apk_download" + File.separator)

            if (!apkDownloadPath.exists()) {
                val isMkdir = apkDownloadPath.mkdir()
                LogUtil.d(TAG,"createDownFile apkDownloadPath isMkdir:$isMkdir")
            }
            // The local file name comes from the URL, so the same URL always maps to the same
            // cached file.
            val fileName = DownloadUtils.getNameFromUrl(url)

            val apkPath: String //外部APK存放路径

            val file = File(apkDownloadPath, fileName)
            if (file.exists()) {

                val apk = getInstallApkInfo(context, file.absolutePath)
                // An archive that cannot be parsed is treated as corrupt: the folder is cleared
                // and a new download is requested.
                if (!apk) {
                    deleteAllFile(File(parentFolder.toString() + File.separator + "apk_download"))
                    apkPath = parentFolder.toString() + File.separator + "apk_download" + File.separator //外部APK存放路径
                    apkBean.localPath = apkPath
                    apkBean.isDownload = true
                } else {
                    //apk有效
                    val apkFile = file.absolutePath

                    // Compares the cached APK's versionCode with the server version held by
                    // SPUserUtils. For example, cached 12 and server 13 returns true and the
                    // folder is cleared.
                    val needUpdate = getIsNeedUpdate(context, apkFile, SPUserUtils.getInstance().haveNewVersion(), apkDownloadPath)
                    if (needUpdate) {
                        deleteAllFile(File(parentFolder.toString() + File.separator + "apk_download"))
                        apkPath = parentFolder.toString() + File.separator + "apk_download" + File.separator //外部APK存放路径
                        apkBean.localPath = apkPath
                        apkBean.isDownload = true
                    } else {
                        // The APK is valid and not older than the server version, so it is kept
                        // and the download is skipped.
                        apkPath = parentFolder.toString() + File.separator + "apk_download" + File.separator //外部APK存放路径
                        apkBean.localPath = apkPath
                        apkBean.isDownload = false
                    }
                }
            } else {
                // No cached file exists for this URL, so other leftovers, such as APKs from other
                // URLs, are removed before downloading.
                deleteAllFile(File(parentFolder.toString() + File.separator + "apk_download"))
                apkPath = parentFolder.toString() + File.separator + "apk_download" + File.separator //外部APK存放路径
                apkBean.localPath = apkPath
                apkBean.isDownload = true
            }
            return apkBean
        }

        /**
         * 获取本地版本码
         */
        fun getVersionCode(context: Context): Int {
            // Stays 0 if the app's own package info cannot be found.
            var versionCode = 0
            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionCode = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionCode
        }

        /**
         * 判断APK是否有效【文件存在且可用】
         */
        private fun getInstallApkInfo(context: Context, filePath: String): Boolean {
            try {
                val pm = context.packageManager
                // Parsing the archive is the validity test: a null result or any exception means
                // the file is not a usable APK.
                val info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
                info ?: return false
                return true
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * 判断服务器新版本是否高于已下载的apk，若是则清空下载目录
         *
         * @return true 需要更新 false 不需要更新
         */
        private fun getIsNeedUpdate(ctx: Context, localPath: String, mNewVersionCode: Int, appDir: File): Boolean {
            // If the archive can't be parsed, this reports that no update is needed. Equal
            // versions also return false.
            val pi = ctx.packageManager.getPackageArchiveInfo(localPath, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                val versionCode = pi.versionCode
                LogUtil.i(TAG,"get native versionCode:$versionCode mNewVersionCode:$mNewVersionCode")
                if (mNewVersionCode > versionCode) {
                    deleteAllFile(appDir)
                    return true
                }
            }
            return false
        }

        /**
         * 删除某个文件夹下的文件
         */
        private fun deleteAllFile(dirFile: File?) {
            if (dirFile == null) {
                return
            }
            try {
                // Deletes only the direct entries. listFiles returns null when the path is missing
                // or is not a directory, which leaves nothing to do.
                val files = dirFile.listFiles()
                if (files != null) {
                    val fileCounts = files.size
                    for (i in 0 until fileCounts) {
                        if (files[i] != null) {
                            if (files[i].exists()) {
                                files[i].delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        /**
         * 8.0安装权限
         */
        fun checkIsAndroidO(ctx: Activity, localPath: String?) {
            LogUtil.d(TAG,"request install apk in")
            // From API 26 the app needs the per-app install-unknown-apps permission before it can
            // start the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtil.d(TAG,"request install apk sdk ini > 26")
                val canInstall = ctx.packageManager.canRequestPackageInstalls()
                if (canInstall) {
                    LogUtil.d(TAG,"request install apk sdk ini > 26 and b is true")
                    installApk(ctx, localPath)
                } else {
                    LogUtil.d(TAG,"request install apk sdk ini > 26 and b is false need request")
                    // Opens this app's settings page for the permission. Nothing here installs
                    // after the user returns, so the caller must handle request code 10001 and
                    // call again.
                    ActivityCompat.startActivityForResult(ctx, Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ctx.packageName)), MY_PERMISSION_INSTALL_REQUEST_CODE, null)
                }
            } else {
                installApk(ctx, localPath)
            }
        }

        /**
         * 安装新的apk
         */
        fun installApk(context: Context?, localPath: String?) {

            LogUtil.d(TAG,"installApk is start localPath:$localPath")

            val intent = Intent()

            intent.action = Intent.ACTION_VIEW
            // NEW_TASK lets a non-activity context start the installer.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Grants the installer read access to the content URI built below.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            if (TextUtils.isEmpty(localPath)) {
                LogUtil.d(TAG,"installApk::install error by package is null")
                return
            }

            val apkFile = File(localPath!!)

            if (apkFile.exists()) {
                LogUtil.d(TAG,"apk is have")
                // The authority must match a FileProvider declared in the manifest that exposes
                // this path, or getUriForFile throws IllegalArgumentException.
                val apkUri: Uri = FileProvider.getUriForFile(context!!, "com.ixletro.video.fileprovider", apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                AppManager.getAppManager().simpleStartActivity(context, intent)
            } else {
                LogUtil.d(TAG,"file is unlive")
            }
        }
    }


}
