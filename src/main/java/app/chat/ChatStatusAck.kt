/*
 * Follows the same acknowledgement flow as ChatLogoutAck and is the ack mediaSendCoroutine
 * attaches to regular-channel sends. Reply types 2, 3 and 4 set logout, check or black, and unlike
 * ChatLogoutAck each of them also calls saveMediaRecords. Every parsed reply ends by setting
 * status to Constants.ONE, posting the chat, updating its list item and saving it as a
 * ChatDetailE; a 30000 ms timeout calls markFailed instead.
 */
package app.chat

import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatAckVo
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.entity.ChatDetailE
import io.socket.client.AckWithTimeout

class ChatStatusAck(
    private val viewModel: ChatViewModel,
    private val chat: ChatVo,
) : AckWithTimeout(30000L) {
    override fun onSuccess(vararg args: Any?) {
        val response = JsonUtils.fromJson(args.first().toString(), ChatAckVo::class.java)
        when (response.type) {
            2 -> {
                chat.apply {
                    logout = true
                }
                viewModel.apply {
                    // Type 2 also flags the nested user object, so that flag is part of the chat
                    // JSON saved at the end.
                    chat.user?.apply {
                        logout = true
                    }
                    // Deletes by the user id, as ChatLogoutAck does.
                    chat.user?.id?.let { deleteUserChats(it) }
                    saveMediaRecords(chat)
                }
            }
            3 -> {
                chat.apply {
                    check = true
                }
                viewModel.apply {
                    saveMediaRecords(chat)
                }
            }
            4 -> {
                chat.apply {
                    black = true
                }
                viewModel.apply {
                    saveMediaRecords(chat)
                }
            }
        }
        // This step runs for any reply type, including ones outside 2 to 4, which change no flag.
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
