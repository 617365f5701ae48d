/*
 * Appends a page of comments returned for a DiscussFragment to its comment adapter, or shows a
 * toast for a network or general failure.
 */
package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo

class ReplyListLoadHandler(
    val fragment: DiscussFragment
) : (Any) -> Unit {
    override fun invoke(o: Any) {
        // 分页加载数据的回调
        val rv = o as RV<*>
        if (rv.status) {
            // A null or empty page adds nothing, so the adapter is left as is when the server
            // returns no comments.
            if (!(rv.data as Collection<*>?).isNullOrEmpty()) {
                fragment.commentAdapter?.addComments(rv.data as List<CommentMessageVo>)
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showMessage(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showMessage(fragment.requireActivity(), R.string.fail_warn)
            }
        }
    }
}
