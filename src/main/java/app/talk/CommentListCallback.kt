/*
 * Takes the replies fetched for one comment and, on success, hands them to the fragment's comment
 * adapter under that comment's id. Failed results are dropped without any message. Both branches
 * of kind run identical code, so every kind gives the same result.
 */
package app.talk

import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo
import kotlin.Unit

class CommentListCallback(
    val fragment: DiscussFragment,
    val comment: CommentMessageVo,
    val kind: Int,
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        when (kind) {
            0 -> {
                if (rv.status) {
                    // The element type is not checked by this cast, so a wrong element type only
                    // fails later where the adapter reads the items.
                    val data = rv.data as List<ReplyCommentVo>
                    // When the fragment has no adapter nothing happens; comment.id!! throws if the
                    // comment has no id.
                    fragment.commentAdapter?.also { adapter ->
                        adapter.addReplies(comment.id!!, data)
                    }
                }
            }
            else -> {
                if (rv.status) {
                    val data = rv.data as List<ReplyCommentVo>
                    fragment.commentAdapter?.also { adapter ->
                        adapter.addReplies(comment.id!!, data)
                    }
                }
            }
        }

    }
}
