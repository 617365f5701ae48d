/*
 * Sets the chat item at position ZERO for one user. A stored chat item for that user has its JSON
 * content decoded and reused; otherwise an empty right-side text message for that user is used.
 */
package app.chat

import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo

class ChatUserInitTask(private val viewModel: ChatViewModel,
                       private val user: UserVo?) {
    fun run() {
        viewModel.apply {
            /*first chat*/
            val chatItemE = chatItemStorage.getByUserId(user?.id)
            if (null != chatItemE) {
                updateChatItem(JsonUtils.fromJson(chatItemE.content, ChatVo::class.java), Constants.ZERO)
            } else {
                updateChatItem(ChatVo(user, Constants.TYPE_TEXT, "", Constants.RIGHT), Constants.ZERO)
            }
        }
    }
}
