package app.listener

import android.view.View
import com.telratia.koalas.bean.comment.ReplyCommentVo

/**
 * Report or remove picked for a reply in CommentReplyDialog: the clicked view (its id tells the
 * action), the reply and its position in the list.
 */
interface ReplyActionListener {
    fun onReplyAction(view: View, item: ReplyCommentVo, position: Int)
}
