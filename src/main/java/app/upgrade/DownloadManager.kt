package app.upgrade

import android.content.Context
import app.download.callback.DownloadCallback

/**
 * The upgrade DownloadService carries out: what to download, where it goes, and who hears about
 * it.
 */
class DownloadManager(builder: UpdateBuilder) {
    val context: Context = builder.application!!.applicationContext
    val apkUrl: String = builder.apkUrl
    val apkName: String = builder.apkName
    val apkVersionCode: Int = builder.versionCode
    val apkDescription: String = builder.description
    val smallIcon: Int = builder.smallIcon
    val autoInstall: Boolean = builder.autoInstall
    val showNotification: Boolean = builder.showNotification
    val callbacks: List<DownloadCallback> = builder.callbacks

    /** Downloads into the app's files directory. */
    var downloader: HttpDownloadManager? = HttpDownloadManager(context.filesDir)
}
