/*
 * A TimerTask that sends a fixed greeting text as a left-side chat from the given user. The chat's
 * id comes from the shared ID_BUILDER counter. After sending, it stores robotId under ROBOT_KEY in
 * TIME_HELPER.
 */
package app.chat

import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo
import java.util.TimerTask

class RobotGreetingTask(
    private val user: UserVo?,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val robotId: Long,
) :
    TimerTask() {
    override fun run() {
        val chat = ChatVo(
            user,
            Constants.TYPE_TEXT,
            "你好，如果你有任何建议和咨询，直接发信息留言即可，我们看到后会立即回复。",
            Constants.LEFT
        )
        val idBuilder =
            context.getSharedPreferences("ID_BUILDER", Context.MODE_PRIVATE)
        val currentId = idBuilder.getLong("CHAT_DETAIL_ID_KEY", Constants.LONG_ZERO)
        idBuilder.edit().putLong("CHAT_DETAIL_ID_KEY", currentId + Constants.ONE)
            .commit()
        // This is the same counter NewestFriendChatJob uses: a stored 7 gives chat id 8 and stores
        // 8.
        chat.id = currentId + Constants.ONE
        chat.status = Constants.ONE
        viewModel.sendChat(chat, null)
        // This runs only after sendChat returns, so ROBOT_KEY is not written if sending throws.
        context.getSharedPreferences("TIME_HELPER", Context.MODE_PRIVATE)
            .edit()
            .putLong("ROBOT_KEY", robotId)
            .apply()
    }
}
