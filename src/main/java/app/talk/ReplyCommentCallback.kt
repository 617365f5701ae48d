/*
 * Applies the result of replying to a comment in DiscussFragment. On success the returned
 * ReplyCommentVo takes its commentUser from targetReply and its replyUser from the constructor. It
 * is then added under targetReply's commentId, the panel scrolls to extraView's y, and
 * commentAmount rises by Constants.ONE. Failures show a toast chosen by rv.code.
 */
package app.talk

import app.util.AppUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo
import kotlin.jvm.internal.Ref

class ReplyCommentCallback(private val replyUser: UserVo?,
    private val fragment: DiscussFragment) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            (rv.data as ReplyCommentVo?)?.apply {
                commentUser = fragment.targetReply?.commentUser
            }
            (rv.data as ReplyCommentVo?)?.apply {
                replyUser = this@ReplyCommentCallback.replyUser
            }

            fragment.commentAdapter?.addReply(fragment.targetReply?.commentId!!, rv.data as ReplyCommentVo?)
            // Scroll the panel back to the comment that was replied to
            fragment.extraView?.run {
                fragment.binding?.panel?.scrollTo(0, y.toInt())
            }
            fragment.talk!!.commentAmount = Constants.ONE + fragment.talk!!.commentAmount
            fragment.talkStateViewModel?.messageLiveData?.postValue(fragment.talk)
            fragment.updateTalkStats()
        } else if (rv.code == Constants.NETWORK_FAIL) {
            AppUtils.showToast(fragment.requireActivity(), R.string.network_fail)
        } else {
            AppUtils.showToast(fragment.requireActivity(), R.string.fail_warn)
        }

        // targetReply is cleared on every path, success or failure, so the next reply starts
        // without a target.
        fragment.targetReply = null
    }

}
