/*
 * Sends a comment report through the view model's comment service and passes the result to the
 * callback on the main thread. run suspends, and the service call runs on the caller's dispatcher.
 * Only the callback switches to Dispatchers.Main.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.comment.param.CommentReportParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class CommentReportTask(
    private val service: ReportViewModel,
    private val param: CommentReportParam,
    private val callback: (RV<*>) -> Unit
) {
    public suspend fun run() {
        try {
            val response = service.commentService.additionComment(param)

            // 在主线程中回调结果
            withContext(Dispatchers.Main) {
                // Only the response code is checked, so the callback never receives response data.
                if (response.code == Constants.SUCCESS) {
                    callback(RV(true, Constants.SUCCESS, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        } catch (e: Exception) {
            // 在主线程中处理异常
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    // When NETWORK_FAIL is null, FAIL is reported instead.
                    callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        }
    }
}
