package app.upgrade

import app.download.state.ApkResult
import app.download.state.DownloadState
import app.download.state.Downloading
import app.download.state.Finished
import app.download.state.Idle
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.Request

/**
 * Body of the download flow: fetches [apkUrl] into the downloader's directory as [apkName] and
 * emits Idle, Downloading(total, done) at each new percent, then ApkResult; Finished (and no file)
 * when the download is cancelled. Errors are thrown to the flow's catch.
 */
suspend fun HttpDownloadManager.DownloadFlowBuilder(
    collector: FlowCollector<DownloadState>,
    apkUrl: String,
    apkName: String
) {
    collector.emit(Idle.INSTANCE)
    val request = Request.Builder().url(apkUrl).build()
    client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
        val body = response.body ?: throw IOException("empty body")
        // -1 when the server sends no length; no progress is reported then
        val total = body.contentLength()
        val file = File(directory, apkName)
        var done = 0L
        var percent = -1L
        body.byteStream().use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    if (cancelled) {
                        output.close()
                        file.delete()
                        collector.emit(Finished.INSTANCE)
                        return
                    }
                    output.write(buffer, 0, read)
                    done += read
                    if (total > 0 && done * 100 / total != percent) {
                        percent = done * 100 / total
                        collector.emit(Downloading(total.toInt(), done.toInt()))
                    }
                }
            }
        }
        collector.emit(ApkResult(file))
    }
}
