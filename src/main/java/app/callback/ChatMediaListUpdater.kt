package app.callback

import app.chat3.ChatMediaAdapter

class ChatMediaListUpdater(
    private val chatController: ChatDetailFragment
) : Function1<Any?, kotlin.Unit> {

    override operator fun invoke(data: Any?) {
        // A null list is ignored. Otherwise the adapter must be a ChatMediaAdapter, or the cast
        // throws.
        val messageList = data as List<*>?

        messageList?.also {
            chatController.binding?.listView?.adapter.also { her ->
                her as ChatMediaAdapter
                her.items = it
                her.notifyDataSetChanged()
            }
        }
    }

}
