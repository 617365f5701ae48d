/*
 * Handles the server's acknowledgement for a chat message sent over the socket, waiting up to
 * 30000 ms before treating it as timed out. On success it parses the first ack argument as
 * ChatAckVo, sets a flag on the chat for type 2, 3 or 4, then marks the chat sent, pushes it to
 * the view model's LiveData and list, and saves it as JSON. On timeout it passes the chat to
 * markFailed.
 */
package app.chat

import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatAckVo
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.entity.ChatDetailE
import io.socket.client.AckWithTimeout

class ChatAckCallback(private val viewModel: ChatViewModel, private val chat: ChatVo) : AckWithTimeout(30000) {

    override fun onSuccess(vararg args: Any?) {
        // args.first() throws NoSuchElementException if the acknowledgement carries no arguments.
        val status = JsonUtils.fromJson(args.first().toString(), ChatAckVo::class.java).type
        when (status) {
            2 -> {
                chat.logout = true
                chat.logout = true
                chat.user?.logout = true
                viewModel.deleteUserChats(chat.user?.id)
                viewModel.saveMediaRecords(chat)
            }

            3 -> {
                chat.check = true
                viewModel.saveMediaRecords(chat)
            }

            4 -> {
                chat.black = true
                viewModel.saveMediaRecords(chat)
            }

            else -> {}
        }
        // 更新聊天信息
        chat.status = Constants.ONE
        // postValue is used because socket acknowledgements arrive on the socket client's own
        // thread, not the main thread.
        viewModel.chatUpdateLiveData.postValue(chat)
        viewModel.updateChatItem(chat, Constants.ZERO)
        // 保存聊天信息
        viewModel.chatDetailStorage.saveOrUpdate(ChatDetailE(chat.id, chat.user?.id, JsonUtils.gson.toJson(chat)))
    }

    override fun onTimeout() {
        viewModel.markFailed(chat)
    }
}
