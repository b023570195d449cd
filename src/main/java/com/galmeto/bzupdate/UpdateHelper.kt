/*
 * Decides whether an app update is needed by comparing the server's version code with the
 * installed one. The gap between them picks a forced or optional UpdateDialogHandler, which is
 * handed to a fresh UpdateDownloader as its dialog callback. When the gap is zero or negative,
 * only a log line is written.
 */
package com.galmeto.bzupdate

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.UpDataModel
import com.galmeto.bzupdate.dialog.UpdateDialogHandler
import com.galmeto.update.UpdateDownloader
import com.galmeto.update.callback.IupdateDialogCallBack

/**
 * desc 下载升级的调用
 **/
class UpdateHelper(val context: Context, val fileProviderName: String) {

    /**
     * The gap must exceed this to force an update. With a server code of 10, local 6 gives a gap
     * of 4 and forces the update, local 8 gives 2 and offers an optional one, and local 10 or
     * higher only logs.
     */
    val forceUpdateThreshold = 3

    @SuppressLint("CheckResult")
    fun checkUpdate(upDataModel: UpDataModel) {
        // If the installed version cannot be read, getVersionCode returns null and the local code
        // counts as 0, so any positive server code looks newer. A non-numeric upDataModel.code
        // makes toInt throw NumberFormatException.
        val localVersion: Int = getVersionCode(context)?.toInt() ?: 0
        when (upDataModel.code.toInt() - localVersion) {
            in forceUpdateThreshold + 1..Int.MAX_VALUE -> startDownload(upDataModel.code, upDataModel.url, UpdateDialogHandler(context, true, upDataModel))
            in 1..forceUpdateThreshold -> startDownload(upDataModel.code, upDataModel.url, UpdateDialogHandler(context, false, upDataModel))
            else -> LogUtil.log("已经是最新版本")
        }
    }

    /**
     * 开始调用
     */
    private fun startDownload(code: String, url: String, callBack: IupdateDialogCallBack) {
        // A new downloader is created for every call, together with the file provider name given
        // to this helper.
        val updateDownloader = UpdateDownloader(context)
        updateDownloader.download(code, url, fileProviderName, callBack)
    }

    /**
     * 获取当前手机版本
     */
    private fun getVersionCode(context: Context): String? {
        var versionCode: String? = null
        try {
            // The integer versionCode is turned into a String by concatenation. A lookup failure
            // such as NameNotFoundException is caught and printed, leaving null.
            versionCode = "" + context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }
}
