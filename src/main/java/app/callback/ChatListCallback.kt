package app.callback

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import java.util.LinkedList

class ChatListCallback @Suppress("UNCHECKED_CAST") constructor(
	private val controller: ChatDetailFragment,
	val type: Int
) : Function1<Any?, kotlin.Unit> {

	override operator fun invoke(data: Any?) {
		when (type) {
			// Type 0 inserts a page at the front of the list. The data must be non-null.
			0 -> {
				data as LinkedList<ChatVo>?
				controller.chatAdapter?.also { her ->
					her.messages.addAll(Constants.ZERO, data!!)
					her.notifyDataSetChanged()
				}
				controller.scrollListener?.also { her ->
					if (her.itemCount == Constants.ZERO) {
						if (her.totalCount >= her.pageSize) {
							// On the first load this scrolls to the last item of the page. For
							// example, pageSize 20 with totalCount 7 scrolls to index 6.
							her.layoutManager?.scrollToPosition(her.pageSize - Constants.ONE)
						} else {
							her.layoutManager?.scrollToPosition(her.totalCount - Constants.ONE)
						}
					}
				}
			}

			1 -> {
				data as ChatVo
				// Only a true flag is copied, so a later message never resets loggedOut.
				if (data.logout == true) {
					controller.loggedOut = data.logout
				}
				controller.chatAdapter?.also { her ->
					her.messages.add(data)
					her.notifyItemInserted(her.messages.size - Constants.ONE)
				}
				controller.scrollListener?.also { her ->
					her.maxItemCount++
					her.totalCount++
					if (her.itemCount == her.lastVisiblePosition + Constants.ONE) {
						her.layoutManager?.scrollToPosition(her.itemCount)
					}
				}
				controller.scrollToBottom()
			}

			else -> {
				data as ChatVo?
				controller.chatAdapter?.also { her ->
					if (data != null) {
						her.notifyItemChanged(her.messages.lastIndexOf(data))
					}
				}
				controller.scrollToBottom()
			}
		}
	}
}
