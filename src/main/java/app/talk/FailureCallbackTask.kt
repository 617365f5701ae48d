/*
 * Fills DiscussFragment's comment list from a result and switches between the list, the empty view
 * and the load-fail view. On success the load-fail view is hidden. On failure the empty view is
 * hidden and the load-fail view is shown, with its text picked from rv.code.
 */
package app.talk

import android.view.View
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo

class FailureCallbackTask(private val fragment: DiscussFragment) : (RV<*>) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            val comments = rv.data as Collection<*>?
            if (comments.isNullOrEmpty()) {
                fragment.emptyView?.regionLayout?.visibility = View.VISIBLE
            } else {
                // The adapter is cleared and refreshed before addComments, so the new data
                // replaces earlier comments instead of being appended.
                fragment.commentAdapter?.run {
                    this.comments.clear()
                    notifyDataSetChanged()
                }
                fragment.commentAdapter?.addComments(rv.data as List<CommentMessageVo>)
                fragment.emptyView?.regionLayout?.visibility = View.GONE
            }
            fragment.loadFailView?.regionLayout?.visibility = View.GONE
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                fragment.loadFailView?.describeView?.setText(R.string.network_fail)
            } else {
                fragment.loadFailView?.describeView?.setText(R.string.fail_warn)
            }

            fragment.emptyView?.regionLayout?.visibility = View.GONE
            fragment.loadFailView?.regionLayout?.visibility = View.VISIBLE
        }
    }

}
