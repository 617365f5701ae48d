/*
 * Sends a mini feed report through the talk service and delivers one RV to the callback on the
 * main dispatcher. resultVoDispatch maps the result code, and exceptionDispatch maps any thrown
 * exception.
 */
package app.chat2

import com.telratia.koalas.api.talk.param.MiniFeedReportParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun miniFeedReportTask(
    coordinator: ReportViewModel,
    param: MiniFeedReportParam,
    callback: (RV<Any>) -> Unit,
) {
    try {
        // The service call runs in the caller's context; only delivery to the callback switches to
        // Main.
        val vo = coordinator.talkService.reportMiniFeed(param)
        withContext(Dispatchers.Main) {
            resultVoDispatch(vo, callback)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            exceptionDispatch(e, callback)
        }
    }
}
