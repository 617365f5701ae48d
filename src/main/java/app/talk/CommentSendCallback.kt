/*
 * Handles the result of sending a top-level comment. On success it attaches the sender to the
 * returned comment, puts it at the top of the fragment's comment list and scrolls there, hides the
 * empty view, raises the talk's comment count and republishes the talk through the shared view
 * model. On failure it shows a network or a generic toast.
 */
package app.talk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.user.UserVo

class CommentSendCallback(val user: UserVo?, val fragment: DiscussFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            (rv.data as? CommentMessageVo)?.commentUser = user
            fragment.commentAdapter?.let {
                (rv.data as? CommentMessageVo)?.let { it1 ->
                    it.comments.addFirst(it1)
                    // The comment was added with addFirst, so notifying position zero keeps the
                    // adapter in step with its list.
                    it.notifyItemInserted(Constants.ZERO)
                }
            }
            (fragment.binding?.panel as RecyclerView?)?.scrollToPosition(Constants.ZERO)
            fragment.emptyView?.regionLayout?.visibility = View.GONE
            // The count is raised by one on this side, so 4 becomes 5. talk must be non-null here.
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
    }
}
