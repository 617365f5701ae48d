package app.listener

import android.view.View
import com.telratia.koalas.bean.comment.CommentMessageVo

/**
 * Report or remove picked for a comment in CommentReplyDialog: the clicked view (its id tells the
 * action), the comment and its position in the list.
 */
interface CommentActionListener {
    fun onCommentAction(view: View, item: CommentMessageVo, position: Int)
}
