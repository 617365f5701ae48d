package app.talk

import android.view.View
import app.util.ToastUtils

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo

/**
 * 评论点赞的回调
 */
class CommentLikeCallback(private val view: View, private val comment: CommentMessageVo, private val host: DiscussFragment) : (RV<*>)-> Unit {

    override fun invoke(rv: RV<*>) {
        // Re-enabled before checking the result, so the view accepts taps again after success or
        // failure.
        view.isEnabled = true
        val fragment = host
        if (rv.status) {
            comment.praise = !comment.praise
            comment.praiseAmount = comment.praiseAmount - Constants.ONE
            // The comment's row at the index it has now: rows inserted above it since it was bound
            // have moved it.
            fragment.commentAdapter?.let { it.notifyItemChanged(it.comments.indexOf(comment)) }
        } else if (rv.code == Constants.NETWORK_FAIL) {
            ToastUtils.showMessage(fragment.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showMessage(fragment.requireActivity(), R.string.fail_warn)
        }
    }
}
