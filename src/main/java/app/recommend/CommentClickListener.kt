/*
 * Click handler bound to one comment row. It forwards each click to the owning CommentAdapter's
 * onItemListener.
 */
package app.recommend

import android.view.View
import com.telratia.koalas.bean.comment.CommentMessageVo

/**
 * 评论点击事件
 */
class CommentClickListener(
    val owner: CommentAdapter,
    val item: CommentMessageVo,
    val position: Int,
    val actionFlag: Int,
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Every actionFlag value, unlisted ones included, passes the same view, position and item.
        // The v!! throws if the click arrives with a null view.
        when (actionFlag) {
            0 -> owner.onItemListener?.onItemClick(v!!, position, item)

            1 -> owner.onItemListener?.onItemClick(v!!, position, item)

            2 -> owner.onItemListener?.onItemClick(v!!, position, item)

            3 -> owner.onItemListener?.onItemClick(v!!, position, item)

            4 -> owner.onItemListener?.onItemClick(v!!, position, item)

            5 -> owner.onItemListener?.onItemClick(v!!, position, item)

            6 -> owner.onItemListener?.onItemClick(v!!, position, item)

            else -> owner.onItemListener?.onItemClick(v!!, position, item)
        }
    }
}
