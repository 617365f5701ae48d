/*
 * Sends a long press on a list row to the long-click listener of one of three adapters, picked by
 * the integer type given at construction. Type 0 casts the adapter and item to ChatRowsAdapter and
 * RowVo, and type 1 casts them to CommentAdapter and CommentMessageVo. Any other value casts them
 * to ReplyAdapter and ReplyCommentVo. A mismatched adapter and item throw ClassCastException.
 */
package app.chat3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.recommend.CommentAdapter
import app.recommend.ReplyAdapter
import com.telratia.koalas.bean.chat.RowVo
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo

class RowLongClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val item: Any,
    val position: Int,
    val type: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (type == 0) {
            val rowsAdapter = adapter as ChatRowsAdapter
            val rowVo = item as RowVo
            // When no listener is set, nothing is reported, but the press is still consumed.
            rowsAdapter.rowListener?.let { listener ->
                val longClickedView = view!!
                rowsAdapter.getItemViewType(position)
                listener.onItemLongClick(longClickedView, position, rowVo)
            }
        } else if (type == 1) {
            //commentAdapter
            val commentAdapter = adapter as CommentAdapter
            val commentVo = item as CommentMessageVo
            commentAdapter.onItemLongListener?.let { listener ->
                val longClickedView = view!!
                commentAdapter.getItemViewType(position)
                listener.onItemLongClick(longClickedView, position, commentVo)
            }
        } else {
            val replyAdapter = adapter as ReplyAdapter
            val replyVo = item as ReplyCommentVo
            // The reply listener also needs the adapter's parentView, which must be non-null, and
            // the row's view type.
            replyAdapter.longClickListener?.onItemLongClick(
                replyAdapter.parentView!!, view!!,
                replyVo, position, replyAdapter.getItemViewType(position)
            )
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
