package app.upgrade

import android.app.Activity
import android.app.Application
import app.download.callback.DownloadCallback

/**
 * Settings of one app upgrade, filled in by the About screen and turned into a DownloadManager by
 * DownloadManagerProvider.
 */
class UpdateBuilder {
    var activity: Activity? = null
    var application: Application? = null
    var activityName: String = ""
    var apkUrl: String = ""
    var apkName: String = ""
    /** Int.MIN_VALUE means no version was given. */
    var versionCode: Int = Int.MIN_VALUE
    var cacheDirPath: String? = null
    /** -1 means no icon was given. */
    var smallIcon: Int = -1
    var description: String = ""
    var title: String = ""
    var callbacks: ArrayList<DownloadCallback> = ArrayList()
    var showNotification: Boolean = true
    var showProgress: Boolean = true
    var autoInstall: Boolean = true
    var requestCode: Int = 0
}
