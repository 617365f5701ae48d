/*
 * Binds reply comments into RecyclerView rows. onCreateViewHolder wraps an inflated
 * ReplyItemBinding in a ReplyViewHolder, and onBindViewHolder fills it from the ReplyCommentVo at
 * that position. The caller sets the public items, listener and parentView fields.
 * ReplyClickListener later reads listener and parentView when a row is tapped.
 */
package app.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.comment.ReplyCommentVo

import app.chat3.RowLongClickListener
import app.databinding.ReplyItemBinding
import app.listener.ItemClickListener3
import app.listener.ItemLongClickListener
import app.util.TimeFormatter

import java.util.LinkedList

class ReplyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var longClickListener: ItemLongClickListener? = null

    override fun getItemCount(): Int {
        // With no list assigned, the adapter reports Constants.ZERO rows, so RecyclerView never
        // binds and items!! below is not reached.
        return if (items != null) items!!.size else Constants.ZERO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val replyViewHolder = holder as ReplyViewHolder
        with(replyViewHolder.binding) {
            val context = this.root.context
            // Each element is cast to ReplyCommentVo, so the list must hold only that type.
            // Indexing a LinkedList walks its nodes, so the cost grows with position.
            val item = items!![position] as ReplyCommentVo

            item.replyUser?.let { user ->
                val defaultPortrait = (if (user.gender == Constants.GIRL) {
                    R.mipmap.zi_xia
                } else {
                    R.mipmap.zhi_zun_bao
                })
                Glide.with(context)
                    .load("${Constants.MEDIUM_URL}${user.avatar}")
                    .placeholder(defaultPortrait)
                    .error(defaultPortrait)
                    .fallback(defaultPortrait)
                    .into(this.portrait)

                this.nickName.text = user.nickname
            }

            item.commentUser?.let { user ->
                this.beNickName.text = user.nickname
            }

            this.praiseNumber.text = item.praiseAmount.toString()

            // The text is the formatted time, then city and district, each prefixed with
            // Constants.SEPARATOR. A null city with a set district gives time, separator,
            // district.
            this.time.text = buildString {
                append(TimeFormatter.format(item.createTime))
                item.city?.let {
                    append(Constants.SEPARATOR)
                    append(it)
                }
                item.district?.let {
                    append(Constants.SEPARATOR)
                    append(it)
                }

            }
            this.commentText.text = item.message

            //点赞
            if (item.praise == Constants.UN_PRAISE) {
                this.praiseIcon.setImageDrawable(context?.resources?.getDrawable(R.mipmap.icon_un_praise, null))
            } else {
                this.praiseIcon.setImageDrawable(context?.resources?.getDrawable(R.mipmap.icon_praise, null))
            }

            item.praiseAmount
            // A zero count shows the label text instead of the digit 0.
            this.praiseNumber.text = if (item.praiseAmount == 0) {
                "赞"
            } else {
                item.praiseAmount.toString()
            }

            // Action codes by tapped region: 0 praise area, 1 portrait, 2 time, 3 reply, 4
            // content.
            this.praiseRegion.setOnClickListener(ReplyClickListener(this@ReplyAdapter, item, position, 0))
            this.portrait.setOnClickListener(ReplyClickListener(this@ReplyAdapter, item, position, 1))

            this.time.setOnClickListener(ReplyClickListener(this@ReplyAdapter, item, position, 2))
            this.reply.setOnClickListener(ReplyClickListener(this@ReplyAdapter, item, position, 3))

            this.content.setOnClickListener(ReplyClickListener(this@ReplyAdapter, item, position, 4))
            this.content.setOnLongClickListener(RowLongClickListener(this@ReplyAdapter, item, position, 2))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ReplyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReplyViewHolder(binding)
    }

    /**
     * Assigning this plain field does not notify the RecyclerView, so the caller must trigger a
     * refresh.
     */
    var items: LinkedList<*>? = null
    var listener: ItemClickListener3? = null
    var parentView: View? = null
}
