package app.upgrade

import java.io.File
import okhttp3.OkHttpClient

/**
 * Downloads the APK over OkHttp into [directory]; DownloadFlowBuilder does the transfer and stops
 * early once [cancelled] is set.
 */
class HttpDownloadManager(val directory: File) {
    @Volatile
    var cancelled: Boolean = false

    val client: OkHttpClient = OkHttpClient()
}
