/*
 * Deletes stale chat media once a minute, with the first pass running at once. Each pass sends the
 * URLs of records older than the threshold to the server in one batch. The local records are
 * removed only when the server answers SUCCESS, so a failed batch is retried on the next pass. An
 * exception from the service call ends the loop.
 */
package app.chat

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.medium.param.DBatchMediumParam
import kotlinx.coroutines.delay

class MediaCleanupTask(private val outerViewModel: ChatViewModel) {
    suspend fun run() {
        repeat(Int.MAX_VALUE) {
            // Takes medias by a threshold 180,000 below the current time.
            val staleMedias = outerViewModel.chatMediaStorage.getMedias(System.currentTimeMillis() - Constants.THREE_MINUTE_LONG)
            if (staleMedias.isNotEmpty()) {
                val urls: List<String> = staleMedias.map { it.url }
                val result = outerViewModel.mediumService.delBatchMedia(DBatchMediumParam(urls))
                if (null != result.code && result.code == Constants.SUCCESS) {
                    outerViewModel.chatMediaStorage.delBatch(*staleMedias.toTypedArray())
                }
            }
            delay(60000)
        }
    }
}
