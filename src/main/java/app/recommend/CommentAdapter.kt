/*
 * Displays comments, each row holding a nested list of replies kept per comment id in
 * repliesByCommentId. Callers append comments with addComments, and attach replies with addReply
 * (one reply, put first) or addReplies (a batch, put last), which then refresh the parent row. On
 * bind, a row fills avatar, nickname, praise, time and place, and message. It picks its expand and
 * collapse controls from replyAmount against the loaded replies, and gives the reply list to the
 * holder's nested adapter with this adapter as both listeners. Reply clicks go on to
 * replyClickListener and reply long clicks to commentClickListener, while row clicks go through
 * CommentClickListener with codes 0 to 7.
 */
package app.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.RowLongClickListener
import app.databinding.KeyboardPanelBinding
import app.listener.ItemClickListener2
import app.listener.ItemClickListener3
import app.listener.ItemLongClickListener
import app.listener.OnItemLongClickListener
import app.util.TimeFormatter
import app.util.formatAmount
import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.comment.ReplyCommentVo
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>(), ItemClickListener3,
    ItemLongClickListener {

    /**
     * Row position equals index in this list, so lookups by comment id scan it in order.
     */
    val comments: LinkedList<CommentMessageVo> = LinkedList()
    /**
     * A comment with no entry has no loaded replies, and bind then hands null to the nested
     * adapter.
     */
    val repliesByCommentId = ConcurrentHashMap<Long, LinkedList<ReplyCommentVo>>()

    var onItemListener: ItemClickListener2? = null
    /**
     * Reached from the nested reply adapter, since bind sets adapter.listener to this; obj must be
     * a ReplyCommentVo or the cast throws.
     */
    override fun onItemClick(
        view: View,
        label: View,
        obj: Any?,
        position: Int,
        subPosition: Int
    ) {
        notifyReplyClick(
            view,
            label,
            obj as ReplyCommentVo,
            position,
            subPosition
        )
    }

    var replyClickListener: ItemClickListener3? = null
    var onItemLongListener: OnItemLongClickListener? = null
    /**
     * A long click on a reply travels through notifyCommentClick to commentClickListener.
     */
    override fun onItemLongClick(
        view: View,
        label: View,
        obj: Any?,
        position: Int,
        subPosition: Int
    ) {
        // Same precondition as onItemClick: obj must be a ReplyCommentVo.
        notifyCommentClick(
            view,
            label,
            obj as ReplyCommentVo,
            position,
            subPosition
        )
    }

    /**
     * Receives long clicks on replies, not plain clicks.
     */
    var commentClickListener: ItemLongClickListener? = null
    fun notifyReplyClick(
        rootItem: View, v: View, vo: ReplyCommentVo?,
        position: Int, subPosition: Int
    ) {
        // With no listener set, the event is dropped.
        replyClickListener?.onItemClick(rootItem, v, vo, position, subPosition)
    }

    fun notifyCommentClick(
        rootItem: View, v: View, vo: ReplyCommentVo?, position: Int,
        subPosition: Int
    ) {
        commentClickListener?.onItemLongClick(rootItem, v, vo, position, subPosition)
    }

    /**
     * A null reply changes nothing; otherwise the reply goes to the head of its comment's list, so
     * the newest shows first.
     */
    fun addReply(commentId: Long, vo: ReplyCommentVo?) {
        if (null == vo) {
            return
        }
        // Example: the first reply r1 for id 42 creates [r1]; a later r2 gives [r2, r1].
        if (null == repliesByCommentId[commentId]) {
            val list = LinkedList<ReplyCommentVo>()
            list.add(vo)
            repliesByCommentId[commentId] = list
        } else {
            repliesByCommentId[commentId]?.addFirst(vo)
        }
        // Precondition: commentId must match a loaded comment, since commentIndex stays -1
        // otherwise and comments[-1] throws.
        var commentIndex = -1
        for ((i, commentVo) in comments.withIndex()) {
            if (commentId == commentVo.id) {
                commentIndex = i
                break
            }
        }
        val commentVo = comments[commentIndex]
        // The shown total grows with the added reply, so bind compares it with the loaded count.
        commentVo.replyAmount = commentVo.replyAmount + Constants.ONE
        notifyItemChanged(commentIndex)
    }

    /**
     * Appends a page of replies in their given order; unlike addReply, replyAmount is left as it
     * is.
     */
    fun addReplies(commentId: Long, list: List<ReplyCommentVo>?) {
        if (null == list) {
            return
        }
        if (null == repliesByCommentId[commentId]) {
            repliesByCommentId[commentId] = LinkedList(list)
        } else {
            repliesByCommentId[commentId]?.addAll(list)
        }
        // Linear scan over comments; the first comment with a matching id is refreshed.
        var commentIndex = -1
        for ((i, commentVo) in comments.withIndex()) {
            if (commentId == commentVo.id) {
                commentIndex = i
                break
            }
        }
        notifyItemChanged(commentIndex)
    }

    fun addComments(list: List<CommentMessageVo>) {
        comments.addAll(list)
        // Taken after addAll: with 10 rows and 5 new ones, size 15 gives start 10, so rows 10 to
        // 14 are announced; an empty list announces a range of zero.
        val startIndex: Int = comments.size - list.size
        notifyItemRangeInserted(startIndex, list.size)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as CommentItemViewHolder
        val itemBinding = itemHolder.binding
        val commentVo = comments[position]
        val commentId = commentVo.id
        // Null when no replies are loaded for this comment.
        val replies = repliesByCommentId[commentId]

        val rootView = itemBinding.rootView
        val context2 = rootView.context

        val commentUserVo = commentVo.commentUser
        if (commentUserVo != null) {
            // The gender picks one drawable, used as placeholder, error and fallback image alike.
            val drawableId: Int = if (Constants.GIRL == commentUserVo.gender) {
                R.mipmap.zi_xia
            } else {
                R.mipmap.zhi_zun_bao
            }
            // The avatar URL is Constants.MEDIUM_URL followed by the avatar path.
            Glide.with(context2).load(
                Constants.MEDIUM_URL + commentUserVo.avatar
            ).placeholder(
                drawableId
            ).error(drawableId).fallback(drawableId).into(itemBinding.inputView as ImageView)
            val content = commentUserVo.nickname
            (itemBinding.pageView as TextView).text = content
        }

        val praiseAmount = commentVo.praiseAmount.toString()
        (itemBinding.gridView as TextView).text = praiseAmount
        val commentDate: CharSequence? = TimeFormatter.format(commentVo.createTime)
        // Example: a date plus a city and no district gives date, SEPARATOR, city; each non-null
        // part adds its own separator.
        var info = StringBuilder().append(commentDate)
        commentVo.city?.let {
            info.append(Constants.SEPARATOR)
            info.append(it)
        }
        commentVo.district?.let {
            info.append(Constants.SEPARATOR)
            info.append(it)
        }
        (itemBinding.cancelView as TextView).text = info.toString()
        itemBinding.titleView.text = commentVo.message
        // Only UN_PRAISE shows the empty icon; any other value shows the praised one.
        if (commentVo.praise == Constants.UN_PRAISE) {
            itemBinding.iconView.setImageDrawable(
                context2.resources.getDrawable(
                    R.mipmap.icon_un_praise, null
                )
            )
        } else {
            itemBinding.iconView.setImageDrawable(
                context2.resources.getDrawable(
                    R.mipmap.icon_praise, null
                )
            )
        }
        // Zero praises shows the praise label instead of a number.
        if (commentVo.praiseAmount == 0) {
            (itemBinding.gridView as TextView).text = context2.resources.getString(R.string.praise)
        } else {
            (itemBinding.gridView as TextView).text = commentVo.praiseAmount.formatAmount()
        }
        val replyAmount = commentVo.replyAmount
        // First pass, from replyAmount alone: with replies present on the server, the subtitle
        // shows reply_expansion with the count; with none, the whole bottom layout hides. The
        // loaded-replies block below may overwrite these settings.
        if (replyAmount > Constants.ZERO) {
            itemBinding.bottomLayout.visibility = View.VISIBLE
            itemBinding.subtitleView.visibility = View.VISIBLE
            itemBinding.hintView.visibility = View.GONE
            itemBinding.actionView.visibility = View.GONE
            val format =
                context2.getResources().getString(R.string.reply_expansion)
            itemBinding.subtitleView.text = String.format(format, commentVo.replyAmount.formatAmount())
        } else {
            itemBinding.bottomLayout.visibility = View.GONE
            itemBinding.subtitleView.visibility = View.GONE
            itemBinding.hintView.visibility = View.GONE
            itemBinding.actionView.visibility = View.GONE
        }

        // Without an item animator the nested list does not animate when it is refreshed on each
        // rebind.
        itemBinding.listView.itemAnimator = null
        // The helper belongs to the holder and is reused across binds, so its items are swapped
        // and fully refreshed every time.
        val adapter = itemHolder.helper
        itemBinding.listView.adapter = adapter
        adapter.items = replies
        adapter.notifyDataSetChanged()
        // Example: replyAmount 10 with 3 loaded shows the hint and hides the subtitle, and
        // actionView shows only if 3 is at least Constants.SIX; with all 10 loaded, only
        // actionView shows. An empty list keeps the first-pass state.
        replies?.let {
            if (it.size > Constants.ZERO) {
                if (commentVo.replyAmount > replies.size) {
                    itemBinding.bottomLayout.visibility = View.VISIBLE
                    itemBinding.hintView.visibility = View.VISIBLE
                    itemBinding.subtitleView.visibility = View.GONE
                    if (replies.size >= Constants.SIX) {
                        itemBinding.actionView.visibility = View.VISIBLE
                    } else {
                        itemBinding.actionView.visibility = View.GONE
                    }
                } else {
                    itemBinding.bottomLayout.visibility = View.VISIBLE
                    itemBinding.actionView.visibility = View.VISIBLE
                    itemBinding.hintView.visibility = View.GONE
                    itemBinding.subtitleView.visibility = View.GONE
                }
            }
        }

        // Links reply clicks and long clicks in the nested list back to onItemClick and
        // onItemLongClick.
        adapter.parentView = itemBinding.rootView
        adapter.listener = this
        adapter.parentView = itemBinding.rootView
        adapter.longClickListener = this
        // Each tappable part gets its own code, 0 to 7, with the comment and the row position
        // captured at bind time, so the receiver can tell which part was tapped.
        itemBinding.rootView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 0
            )
        )
        itemBinding.inputView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 1
            )
        )
        itemBinding.cancelView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 2
            )
        )
        itemBinding.keyboardRootView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 3
            )
        )
        itemBinding.contentLayout.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 4
            )
        )
        // A long press on the content uses RowLongClickListener with code 1.
        itemBinding.contentLayout.setOnLongClickListener(
            RowLongClickListener(
                this,
                commentVo, position, 1
            )
        )
        itemBinding.subtitleView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 5
            )
        )
        itemBinding.hintView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 6
            )
        )
        itemBinding.actionView.setOnClickListener(
            CommentClickListener(
                this,
                commentVo, position, 7
            )
        )
    }

    /**
     * viewType is ignored, so every row inflates comment_item and binds it with
     * KeyboardPanelBinding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        val viewId = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false)
        val binding: KeyboardPanelBinding = KeyboardPanelBinding.bind(viewId)
        return CommentItemViewHolder(binding)
    }

}
