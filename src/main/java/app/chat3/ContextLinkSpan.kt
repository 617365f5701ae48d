/*
 * Link text that calls openAddFriend on the adapter's dataFetcher, cast to ChatDetailFragment, and
 * draws in the friend-verify color without an underline; while dataFetcher is null a click does
 * nothing.
 */
package app.chat3

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.callback.ChatDetailFragment
import com.telratia.koalas.R

class ContextLinkSpan(val owner: ChatAdapter, val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        owner.dataFetcher?.let {
            (it as ChatDetailFragment).openAddFriend()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.resources.getColor(R.color.color_send_friend_verify, null)
        ds.isUnderlineText = false
    }
}
