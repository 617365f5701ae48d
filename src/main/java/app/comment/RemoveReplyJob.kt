/*
 * Deletes a reply through the view model's service and switches to the main thread to report the
 * outcome. The response goes to SimpleResultLambda and any caught exception goes to
 * NetworkExceptionToRvLambda, each paired with the callback.
 */
package app.comment

import app.talk.ReplyDeleteHandler
import com.telratia.koalas.api.comment.param.RReplyParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeReplyJob(viewModel: ReplyViewModel, param: RReplyParam, callback: ReplyDeleteHandler) {
    try {
        // API调用
        val resp = viewModel.service.removeReply(param)
        withContext(Dispatchers.Main) {
            SimpleResultLambda(resp, callback)()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            NetworkExceptionToRvLambda(e,callback)()
        }
    }
}
