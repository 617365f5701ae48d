/*
 * Handles the result of sending a reply to the fragment's targetComment. On success, the returned
 * reply gets the target's author as commentUser and the sender as replyUser. It is then added
 * under the target's id, and the list scrolls to replyViewPosition when that is set. Finally the
 * talk's comment count rises by one and is republished. On failure a network or a generic toast is
 * shown.
 */
package app.talk

import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo

class ReplySendCallback(val user: UserVo?, val fragment: DiscussFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            (rv.data as? ReplyCommentVo)?.commentUser = fragment.targetComment?.commentUser
            (rv.data as? ReplyCommentVo)?.replyUser = user
            // targetComment must still be set when the result arrives, since its id is read with
            // !!.
            fragment.commentAdapter?.addReply(fragment.targetComment?.id!!, rv.data as? ReplyCommentVo)
            fragment.replyViewPosition?.let { (fragment.binding?.panel as RecyclerView?)?.scrollToPosition(it) }
            fragment.talk!!.commentAmount = Constants.ONE + fragment.talk!!.commentAmount
            fragment.talkStateViewModel?.messageLiveData?.postValue(fragment.talk)
            fragment.updateTalkStats()
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.show(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.show(
                    fragment.requireActivity(),
                    R.string.fail_warn
                )
            }
        }
        // Cleared on both success and failure, so the next send starts with no reply target.
        fragment.targetComment = null
    }
}
