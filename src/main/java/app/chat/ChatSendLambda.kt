/*
 * Sends a text chat, doing the local steps first: it records, saves and shows the message, then
 * emits it on the socket unless the chat is flagged logout. The receiver decides the event. When
 * its id equals the stored EMPLOYEE_ID_KEY, the message goes to USER_TO_LOOKER with a
 * LookerChatAck; otherwise it goes to CHAT_ANDROID with a ChatAckCallback, which later updates the
 * same chat object.
 */
package app.chat

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.chat.ChatParam
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.ChatDetailE

class ChatSendLambda(private val viewModel: ChatViewModel, private val chat: ChatVo, private val user: UserVo?, private val context: Context) : () -> Unit {
    override fun invoke() {
        // 获取用户信息
        val userStr = viewModel.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)
        // With no stored user JSON, owner is null and the sender id in the param becomes null.
        val owner: UserVo? = if (userStr != null) JsonUtils.fromJson(userStr, UserVo::class.java) else null
        viewModel.updateShowTime(chat)

        // 保存聊天信息
        viewModel.chatDetailStorage.saveOrUpdate(ChatDetailE(chat.id, chat.user?.id, JsonUtils.gson.toJson(chat)))

        // 更新聊天信息
        viewModel.updateChatItem(chat, Constants.ZERO)
        viewModel.mediaLiveData.postValue(chat)

        // Returning here leaves the message saved and shown locally but never emitted.
        if (chat.logout) return
        // 映射信息
        val param = ChatParam(owner?.id, user?.id, Constants.TYPE_TEXT, chat.message!!)
        // 发送聊天信息
        when (user != null && context.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getLong("EMPLOYEE_ID_KEY", Constants.LONG_ZERO) == user.id) {
            // 主动聊天
            false -> ToastUtils.socket.emit(Constants.CHAT_ANDROID, JsonUtils.gson.toJson(param), ChatAckCallback(viewModel, chat))
            // 被动查岗
            true -> ToastUtils.socket.emit(Constants.USER_TO_LOOKER, JsonUtils.gson.toJson(param), LookerChatAck(viewModel, chat, context, user, 1))
        }
    }
}
