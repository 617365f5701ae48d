/*
 * Applies chat list updates to ChatDetailFragment's adapter and scroll listener, with the
 * constructor's type choosing the mode. A type of 0 prepends a loaded batch of messages, 1 appends
 * one new message, and any other value redraws an existing message. Every mode except 0 ends by
 * scrolling to the bottom.
 */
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
			0 -> {
				data as LinkedList<ChatVo>?
				controller.chatAdapter?.also { adapter ->
					adapter.messages.addAll(Constants.ZERO, data!!)
					adapter.notifyDataSetChanged()
				}
				controller.scrollListener?.also { listener ->
					if (listener.itemCount == Constants.ZERO) {
						// On the first load (itemCount 0) it scrolls to the last row of the first
						// page. With pageSize 20, a totalCount of 35 gives position 19 and a
						// totalCount of 8 gives position 7.
						if (listener.totalCount >= listener.pageSize) {
							listener.layoutManager?.scrollToPosition(listener.pageSize - Constants.ONE)
						} else {
							listener.layoutManager?.scrollToPosition(listener.totalCount - Constants.ONE)
						}
					}
				}
			}

			1 -> {
				data as ChatVo
				if (data.logout == true) {
					// Here loggedOut is only ever set to true and never cleared.
					controller.loggedOut = data.logout
				}
				controller.chatAdapter?.also { adapter ->
					adapter.messages.add(data)
					adapter.notifyItemInserted(adapter.messages.size - Constants.ONE)
				}
				controller.scrollListener?.also { listener ->
					listener.maxItemCount++
					listener.totalCount++
					if (listener.itemCount == listener.lastVisiblePosition + Constants.ONE) {
						listener.layoutManager?.scrollToPosition(listener.itemCount)
					}
				}
				controller.scrollToBottom()
			}

			else -> {
				data as ChatVo?
				controller.chatAdapter?.also { adapter ->
					if (data != null) {
						// lastIndexOf matches by equals, so the last message equal to data is the
						// one redrawn.
						adapter.notifyItemChanged(adapter.messages.lastIndexOf(data))
					}
				}
				controller.scrollToBottom()
			}
		}
	}
}
