/*
 * Sends a new comment through the view model's comment service on the caller's dispatcher. It then
 * switches to the main thread to report the outcome.
 */
package app.comment

import app.talk.CommentSendCallback
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.api.comment.param.CCommentParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InsertCommentLambda(private val repository: CommentViewModel, private val param : CCommentParam,private val callback: CommentSendCallback) {

    suspend operator fun invoke(){
        // Any exception, including a failed cast of the service result, goes to
        // ExceptionToRvLambda on the main thread instead of escaping the coroutine.
        try{
            val result = repository.commentService.insertCommentMessage(param)
            withContext(Dispatchers.Main){
                ResultMapLambda(result as ResultVo<*>,callback).invoke()
            }

        } catch(e: Exception){
            withContext(Dispatchers.Main){
                ExceptionToRvLambda(e,callback).invoke()
            }
        }
    }
}
