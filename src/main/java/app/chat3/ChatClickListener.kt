/*
 * Click listener that passes a chat message and its adapter position to the adapter's message
 * callback so the media can be opened. It reads the callback from the adapter at click time, so a
 * callback set or cleared after the listener is built still takes effect.
 */
package app.chat3

import android.view.View
import app.callback.ChatDetailFragment
import com.telratia.koalas.bean.chat.ChatVo

class ChatClickListener(
    private val adapter: ChatAdapter,
    private val chat: ChatVo,
    private val position: Int,
    private val clickType: Int
) : View.OnClickListener {

    /**
     * Each click type, including values outside 0 to 2, takes the same path. With no callback
     * nothing happens, and the callback must be a ChatDetailFragment or the cast throws.
     */
    override fun onClick(v: View?) {
        // bubble is clicked, request for the message to be opened.
        when (clickType) {
            0 -> {
                val callback = adapter.messageCallback
                callback?.let {
                    adapter.getItemViewType(position)
                    (callback as ChatDetailFragment).openMedia(v, chat, position)
                }
            }

            1 -> {
                val callback = adapter.messageCallback
                callback?.let {
                    adapter.getItemViewType(position)
                    (callback as ChatDetailFragment).openMedia(v, chat, position)
                }
            }

            2 -> {
                val callback = adapter.messageCallback
                callback?.let {
                    adapter.getItemViewType(position)
                    (callback as ChatDetailFragment).openMedia(v, chat, position)
                }
            }

            else -> {
                val callback = adapter.messageCallback
                callback?.let {
                    adapter.getItemViewType(position)
                    (callback as ChatDetailFragment).openMedia(v, chat, position)
                }
            }
        }
    }
}
