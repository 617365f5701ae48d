/*
 * Calls removeComment in the caller's coroutine context, then switches to Main so the callback
 * runs there via the result or error delivery.
 */
package app.comment

import app.talk.CommentDeleteCallback
import com.telratia.koalas.api.comment.param.RCommentParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 删除评论任务
 */
class RemoveCommentTask(
    private val viewModel: CommentViewModel,
    private val param: RCommentParam,
    private val callback: CommentDeleteCallback
) {
    suspend fun execute() {
        try {
            val result = viewModel.commentService.removeComment(param)

            withContext(Dispatchers.Main) {
                RemoveCommentResultDelivery(result, callback).deliver()
            }
        } catch (e: Exception) {
            // Any exception, not only IO errors, is caught and still delivered on Main.
            withContext(Dispatchers.Main) {
                RemoveCommentErrorDelivery(e, callback).deliver()
            }
        }
    }
}
