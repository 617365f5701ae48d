/*
 * Same click behavior as ContextLinkSpan, but the color's context comes from the holder's card
 * root, so the holder must be a BindingViewHolder whose binding is a CardItemBinding.
 */
package app.chat3

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.databinding.CardItemBinding
import com.telratia.koalas.R

class FriendLinkSpan(val owner: ChatAdapter, val holder: RecyclerView.ViewHolder) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        owner.dataFetcher?.let {
            (it as ChatDetailFragment).openAddFriend()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // These casts run each time the span is drawn, so a holder of another type fails at draw
        // time, not at construction.
        val mediaViewHolder = holder as BindingViewHolder
        val cardBinding = mediaViewHolder.binding as CardItemBinding
        val context = cardBinding.rootLayout.context
        ds.color = context.resources.getColor(R.color.color_send_friend_verify, null)
        ds.isUnderlineText = false
    }
}
