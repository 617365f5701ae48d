/*
 * Handles the result of deleting a comment in DiscussFragment. On success it removes the comment
 * row and that comment's stored replies from the adapter, lowers the talk's comment count and
 * posts the updated talk. On failure it shows a network or generic toast, based on the result
 * code.
 */
package app.talk

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo

import app.util.ToastUtils

class CommentDeleteCallback(
    private val owner: DiscussFragment,
    private val comment: CommentMessageVo?
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        // The argument must be an RV; any other type throws ClassCastException.
        val rv = o as RV<*>
        if (rv.status) {
            owner.commentAdapter?.let { adp ->
                val cmtId = comment?.id!!
                // The row's index now: rows inserted above it since it was bound have moved it.
                val index = adp.comments.indexOfFirst { it.id == cmtId }
                adp.comments.removeAt(index)
                // Clears the replies list in place rather than removing the map entry.
                adp.repliesByCommentId[cmtId]?.clear()
                adp.notifyItemRemoved(index)
            }
            owner.talk!!.let { t ->
                t.commentAmount =
                    owner.talk!!.commentAmount - (comment!!.replyAmount + Constants.ONE)
            }
            // Uses postValue, so observers of messageLiveData get the talk on the main thread.
            owner.talkStateViewModel?.messageLiveData?.postValue(owner.talk)
            owner.updateTalkStats()
            ToastUtils.showToast(owner.requireActivity(), R.string.remove_success)
        } else {
            when (rv.code) {
                Constants.NETWORK_FAIL -> ToastUtils.showToast(owner.requireActivity(), R.string.network_fail)
                else -> ToastUtils.showToast(owner.requireActivity(), R.string.delete_warn)
            }
        }
    }
}
