package app.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.talk.CommentSendCallback
import com.telratia.koalas.api.comment.param.CCommentParam
import com.telratia.koalas.api.comment.CommentMessageService

/**
 * 评论的ViewModel
 */
class CommentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * There is one service instance per ViewModel, shared by every RemoveCommentTask that uses it.
     */
    val commentService: CommentMessageService = CommentMessageService.createService()

    val liveData = MutableLiveData<Any>()

    /**
     * Posts a new comment on the caller's dispatcher; callback hears the result on Main.
     */
    suspend fun insertComment(param: CCommentParam, callback: CommentSendCallback) {
        InsertCommentLambda(this, param, callback)()
    }
}
