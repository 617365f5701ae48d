/*
 * Applies a successful reply deletion locally: the reply leaves its comment's reply list, the
 * parent comment's reply count and the talk's comment count each drop by one, and a success toast
 * is shown; a failure only shows a toast.
 */
package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo

class ReplyDeleteHandler(
    val fragment: DiscussFragment,
    val comment: ReplyCommentVo,
    val position: Int
) : (Any) -> Unit {
    override fun invoke(o: Any) {
        // 删除回复的回调
        val rv = o as RV<*>
        if (rv.status) {
            //1.更新对应评论的回复数量，以及删除对应回复的数据
            val adapter = fragment.commentAdapter
            if (adapter != null) {
                val commentId: Long = comment.commentId!!
                // position indexes the reply inside the list stored under its parent commentId,
                // not the outer comment list.
                adapter.repliesByCommentId[commentId]?.removeAt(position)

                // 2. 找到父评论并更新 UI
                val comments = adapter.comments
                // The parent is found by id so its row can be redrawn at its own index after the
                // count changes.
                val parentIndex = comments.indexOfFirst { it.id == commentId }
                val parentComment = comments[parentIndex]
                parentComment.replyAmount = parentComment.replyAmount - Constants.ONE
                adapter.notifyItemChanged(parentIndex)
            }

            //2. 更新内容控制器中的回复数
            fragment.talk!!.commentAmount = fragment.talk!!.commentAmount - Constants.ONE
            // Posting the updated talk lets observers of messageLiveData see the lowered comment
            // count.
            fragment.talkStateViewModel?.messageLiveData?.postValue(fragment.talk)
            fragment.updateTalkStats()
            //3.提示
            ToastUtils.showMessage(fragment.requireActivity(), R.string.remove_success)
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showMessage(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showMessage(fragment.requireActivity(), R.string.delete_warn)
            }
        }
    }
}
