/*
 * Handles the praise request for one reply. The button view is re-enabled on every outcome. On
 * success the reply's praise flag is flipped and praiseAmount is lowered by Constants.ONE, then
 * its row in the nested reply list is redrawn. On failure a network or generic failure message is
 * shown through the fragment's activity.
 */
package app.talk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.showMessage
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo
import kotlin.Unit

class ReplyPraiseCallback(
    val view: View,
    val reply: ReplyCommentVo,
    val replyView: View?,
    val position: Int,
    val fragment: DiscussFragment,
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        view.isEnabled = true
        if (rv.status) {
            reply.praise = !reply.praise
            reply.praiseAmount = reply.praiseAmount - Constants.ONE
            // The list is looked up inside replyView and redrawn at the position captured when the
            // request began; nothing is redrawn when replyView or the list is missing.
            replyView?.findViewById<RecyclerView>(R.id.reply_list_view)?.adapter?.notifyItemChanged(
                position
            )
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                fragment.requireActivity().showMessage(R.string.network_fail)
            } else {
                fragment.requireActivity().showMessage(R.string.fail_warn)
            }
        }
    }
}
