/*
 * run() calls the talk report service on the caller's dispatcher, then moves to Dispatchers.Main.
 * There it hands the result, or any Exception thrown, to the resultVoListenerDispatchLater or
 * exceptionListenerDispatchLater helpers, which decide what the callback receives.
 */
package app.chat2

import com.telratia.koalas.api.talk.param.TalkReportParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reports a talk and delivers the result on the main thread.
 */
class TalkReportCoroutine(
        private val viewModel: ReportViewModel,
        private val param: TalkReportParam,
        private val callback: (RV<*>) -> Unit
) {

    suspend fun run() {
        try {

            val result = viewModel.talkService.reportTalk(param)

            withContext(Dispatchers.Main) {
                resultVoListenerDispatchLater(result, callback)
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                exceptionListenerDispatchLater(e, callback)
            }
        }

    }

}
