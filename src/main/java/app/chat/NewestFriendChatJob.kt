/*
 * Turns an incoming newest-friend message into a left-side text chat and gives it the next id from
 * the ID_BUILDER counter. It then updates the chat's show time and chat list entry and saves it as
 * a chat detail. If that friend is the one held in loadingLiveData, it also posts the chat to
 * mediaLiveData.
 */
package app.chat

import android.app.Application
import android.content.Context
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.mine.NewestFriendVo
import com.telratia.koalas.entity.ChatDetailE

class NewestFriendChatJob(
    private val friend: NewestFriendVo?,
    private val viewModel: ChatViewModel,
) {
    suspend fun run() {
        // A null friend or user makes !! throw out of run, since nothing here catches it.
        val chat = ChatVo(friend?.user!!, Constants.TYPE_TEXT, friend?.message, Constants.LEFT)
        val application = viewModel.getApplication<Application>()
        val idBuilder = application.getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
        val id = idBuilder.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO)
        // The counter is incremented before use. For example, a stored 41 gives this chat id 42
        // and writes 42 back, and commit finishes before the id is used.
        idBuilder.edit().putLong("CHAT_DETAIL_ID_KEY", id + Constants.ONE).commit()
        chat.id = id + Constants.ONE
        viewModel.updateShowTime(chat)
        viewModel.updateChatItem(chat, Constants.ZERO)
        viewModel.chatDetailStorage.saveOrUpdate(
            ChatDetailE(
                chat.id,
                chat.user?.id,
                JsonMapper.gson.toJson(chat)
            )
        )
        if (viewModel.loadingLiveData.value != null && chat.user?.id == viewModel.loadingLiveData.value) {
            viewModel.mediaLiveData.postValue(chat)
        }
    }
}
