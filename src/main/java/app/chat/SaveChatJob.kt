package app.chat

import androidx.room.withTransaction
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.db.ChatDetailDB
import com.telratia.koalas.entity.ChatDetailE

class SaveChatJob(
    private val viewModel: ChatViewModel,
    private val chat: ChatVo,
) {
    suspend fun run() {
        // Show time, chat item and detail row are written in one transaction, so they are saved
        // together or not at all.
        ChatDetailDB.INSTANCE.withTransaction {
            viewModel.updateShowTime(chat)
            // loadingLiveData holds the user id of the open chat, or null when no chat is open.
            when (viewModel.loadingLiveData.value) {
                null -> {
                    val chatItem = viewModel.chatItemStorage.getByUserId(chat.user?.id)
                    when (chatItem) {
                        null -> {
                            // First message from this user starts the unread count at ONE.
                            viewModel.updateChatItem(chat, Constants.ONE)
                        }
                        else -> {
                            // Prefix increment passes the raised count, so 3 unread becomes 4.
                            viewModel.updateChatItem(
                                chat,
                                ++chatItem.unreadNumber
                            )
                        }
                    }
                }
                else -> {
                    when (chat.user?.id) {
                        // The chat with this user is open, so nothing stays unread
                        viewModel.loadingLiveData.value -> {
                            // Unread is reset to ZERO for the user whose chat is open.
                            viewModel.updateChatItem(chat, Constants.ZERO)
                        }
                        else -> {
                            val chatItem =
                                viewModel.chatItemStorage.getByUserId(chat.user?.id)
                            when (chatItem) {
                                null -> {
                                    viewModel.updateChatItem(chat, Constants.ONE)
                                }
                                else -> {
                                    viewModel.updateChatItem(
                                        chat,
                                        ++chatItem.unreadNumber
                                    )
                                }
                            }
                        }
                    }
                }
            }
            viewModel.chatDetailStorage.saveOrUpdate(
                ChatDetailE(
                    chat.id,
                    chat.user?.id,
                    JsonMapper.gson.toJson(chat)
                )
            )
        }
        // Posting runs only after the transaction has finished.
        when (viewModel.loadingLiveData.value) {
            null -> {
                when (chat.user?.id) {
                    viewModel.loadingLiveData.value -> {
                        viewModel.mediaLiveData.postValue(chat)
                    }
                    else -> {}
                }
            }
            else -> {
                viewModel.mediaLiveData.postValue(chat)
            }
        }
    }
}
