/*
 * Sends a reply insert on the caller's dispatcher, then switches to the main thread to report the
 * mapped server result or the mapped exception.
 */
package app.comment

import com.telratia.koalas.api.comment.param.CReplyParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertReplyTask(private val viewModel: ReplyViewModel, private val param: CReplyParam,
                      private val callback: (RV<Any>) -> Unit) {

    suspend fun run() {
        try {
            val result = viewModel.service.insertReply(param)
            withContext(Dispatchers.Main) { ResultCallbackTask(result, callback).run() }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { FailureCallbackTask(e, callback).run() }
        }
    }
}
