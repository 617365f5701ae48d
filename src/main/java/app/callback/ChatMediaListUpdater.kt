/*
 * Replaces ChatMediaAdapter's items in the media list with a newly delivered list and redraws the
 * whole list, with no diff. A null list leaves the adapter as it was.
 */
package app.callback

import androidx.recyclerview.widget.RecyclerView
import app.chat3.ChatMediaAdapter
import com.telratia.koalas.bean.ChatMediaBean

class ChatMediaListUpdater(
    private val chatController: ChatDetailFragment
) : Function1<Any?, kotlin.Unit> {

    override operator fun invoke(data: Any?) {
        @Suppress("UNCHECKED_CAST")
        val messageList = data as List<ChatMediaBean>?

        messageList?.also {
            (chatController.binding?.listView as RecyclerView?)?.adapter.also { adapter ->
                adapter as ChatMediaAdapter
                adapter.items = it
                adapter.notifyDataSetChanged()
            }
        }
    }

}
