/*
 * Handles the server's acknowledgement of a chat send. The reply's JSON is parsed into ChatAckVo,
 * and its type flags the chat as logged out (2, which also deletes the user's chats), checked (3)
 * or blacklisted (4). Any parsed reply then sets the status, publishes the chat, refreshes its
 * list item and persists it; a timeout after 30000 ms marks the chat failed instead.
 */
package app.chat

import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatAckVo
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.entity.ChatDetailE
import io.socket.client.AckWithTimeout

class ChatLogoutAck(private val viewModel: ChatViewModel, private val chat: ChatVo) :
    AckWithTimeout(30000L) {

    override fun onSuccess(vararg args: Any?) {
        // Only the first ack argument is parsed, and its string form must be JSON; an empty args
        // array makes first() throw.
        val chatResponse = JsonUtils.fromJson(args.first().toString(), ChatAckVo::class.java)
        when (chatResponse.type) {
            2 -> {
                chat.apply {
                    logout = true
                    // Deletes by the chat user's id, as ChatStatusAck does.
                    viewModel.deleteUserChats(chat.user?.id)
                }
            }

            3 -> {
                chat.apply {
                    check = true
                }
            }
            4 -> {
                chat.apply {
                    black = true
                }
            }
        }
        chat.apply {
            status = Constants.ONE
        }
        viewModel.apply {
            chatUpdateLiveData.postValue(chat)
            updateChatItem(chat, Constants.ZERO)
            val record = ChatDetailE(chat.id, chat.user?.id, JsonUtils.gson.toJson(chat))
            chatDetailStorage.saveOrUpdate(record)
        }
    }

    override fun onTimeout() {
        viewModel.markFailed(chat)
    }
}
