/*
 * Finishes a like request on a reply: it re-enables the like button, and on success updates the
 * reply's praise fields and redraws its row in the reply list.
 */
package app.talk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo

class ReplyPraiseHandler(
    val likeButton: View,
    val comment: ReplyCommentVo,
    val rootView: View?,
    val position: Int,
    val fragment: DiscussFragment
) : (Any) -> Unit {
    /**
     * The button is re-enabled before the status check, so it becomes usable again after both
     * success and failure.
     */
    override fun invoke(o: Any) {
        // 点赞回復的回调
        val rv = o as RV<*>

        //按钮重新启动
        likeButton.isEnabled = true
        val rootView = rootView
        //点赞成功后切换点赞状态并更新点赞数
        if (rv.status) {
            // Redrawing goes through the reply_list_view found under rootView; when rootView is
            // null or holds no such list, the data changes but no row is refreshed.
            comment.praise = !comment.praise
            comment.praiseAmount = comment.praiseAmount + Constants.ONE
            //更新数据适配器以及UI
            rootView?.findViewById<RecyclerView?>(R.id.reply_list_view)?.adapter?.notifyItemChanged(
                position
            )
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showMessage(
                    fragment.requireActivity(),
                    R.string.network_fail
                )
            } else {
                ToastUtils.showMessage(
                    fragment.requireActivity(),
                    R.string.fail_warn
                )
            }
        }
    }
}
