/*
 * Sends a reply report through the comment service and delivers one RV to the callback on the main
 * dispatcher. resultVoListenerDispatch maps the result code, and exceptionListenerDispatch maps
 * any thrown exception.
 */
package app.chat2

import com.telratia.koalas.bean.RV
import com.telratia.koalas.api.comment.param.ReplyReportParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun replyReportTask(
    coordinator: ReportViewModel,
    param: ReplyReportParam,
    callback: (RV<*>) -> Unit,
) {
    try {
        // The service call runs in the caller's context; only delivery to the callback switches to
        // Main.
        val vo = coordinator.commentService.additionReply(param)
        withContext(Dispatchers.Main) {
            resultVoListenerDispatch(vo, callback)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            exceptionListenerDispatch(e, callback)
        }
    }
}
