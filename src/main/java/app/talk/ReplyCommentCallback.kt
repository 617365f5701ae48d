package app.talk

import app.util.AppUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo
import kotlin.jvm.internal.Ref

/**
 * Finishes a reply send: on success it adds the reply under its target comment and bumps the
 * talk's comment count.
 */
class ReplyCommentCallback(private val fragment: CommentFragment,
    private val replyUserRef: Ref.ObjectRef<UserVo?>) : (RV<ReplyCommentVo>) -> Unit {

    override fun invoke(rv: RV<ReplyCommentVo>) {
        if (rv.status) {
            // Fill in both users on the returned reply before the adapter receives it.
            rv.data?.apply {
                commentUser = fragment.replyTarget?.commentUser
            }
            rv.data?.apply {
                replyUser = replyUserRef.element
            }

            // replyTarget must still be set here, or `!!` throws. It is cleared only at the end of
            // invoke.
            fragment.commentAdapter?.addReply(fragment.replyTarget?.commentId!!, rv.data)
            // Scroll the panel back to the comment that was replied to
            fragment.replyRootView?.run {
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

        // Cleared on every outcome, so a later send never reuses this target.
        fragment.replyTarget = null
    }

}
