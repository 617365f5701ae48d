package app.upgrade

import app.download.state.DownloadState
import app.download.state.ErrorResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Catch step of the download flow: hands the error on as an ErrorResult.
 */
suspend fun FlowCollector<DownloadState>.DownloadErrorHandler(error: Throwable) {
    emit(ErrorResult(error))
}
