/*
 * Starts an update download for a DownloadService: it deletes any earlier file with the apk name
 * in the downloader's directory, then runs the download flow on the IO dispatcher, passes errors
 * to DownloadErrorHandler and collects states with DownloadStateCollector.
 */
package app.upgrade.download

import app.upgrade.DownloadErrorHandler
import app.upgrade.DownloadFlowBuilder
import app.upgrade.DownloadManager
import app.upgrade.HttpDownloadManager
import com.telratia.koalas.upgrade.service.DownloadService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * App upgrade update download task.
 *
 * @param service [DownloadService]
 */
suspend fun DownloadUpdateTask(service: DownloadService) {

    val manager: DownloadManager = service.manager
    // Throws if the manager has no downloader, and the cast below requires an HttpDownloadManager.
    val downloader = manager.downloader!!
    val apkUrl: String = manager.apkUrl
    val apkName: String = manager.apkName

    (downloader as HttpDownloadManager).apply {

        // Cleared before each start.
        cancelled = false

        // Remove any previously downloaded apk with the same name
        File(directory, apkName).apply {
            if (exists()) {
                delete()
            }
        }

        // Initiate download flow
        flow { DownloadFlowBuilder(this, apkUrl, apkName) }
            .catch { DownloadErrorHandler(it) }
            .flowOn(Dispatchers.IO)
            .collect(DownloadStateCollector(service))
    }
}
