package app.talk

import android.view.View
import app.util.showMessage
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo
import kotlin.Unit

/**
 * Handles the praise request for one comment. view is re-enabled on every outcome; the comment's
 * row is redrawn at the index it has now.
 */
class CommentPraiseCallback(
    val view: View,
    val comment: CommentMessageVo,
    val fragment: DiscussFragment,
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        // Re-enabled before the status check, so a failure still leaves the button usable.
        view.isEnabled = true
        if (rv.status) {
            comment.praise = !comment.praise
            comment.praiseAmount = comment.praiseAmount + Constants.ONE
            fragment.commentAdapter?.let { it.notifyItemChanged(it.comments.indexOf(comment)) }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                fragment.requireActivity().showMessage(R.string.network_fail)
            } else {
                fragment.requireActivity().showMessage(R.string.fail_warn)
            }
        }
    }
}
