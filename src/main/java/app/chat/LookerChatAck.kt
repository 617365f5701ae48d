/*
 * Acknowledges a send on the looker channel. A reply within 30000 ms marks the chat sent and
 * schedules the robot welcome for user with the given context, and a timeout marks the chat
 * failed.
 */
package app.chat

import android.content.Context
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo
import io.socket.client.AckWithTimeout

class LookerChatAck(
    private val viewModel: ChatViewModel,
    private val chat: ChatVo,
    private val context: Context,
    private val user: UserVo?,
    private val kind:Int
) : AckWithTimeout(30000L) {

    override fun onSuccess(vararg args: Any) {
        // The reply arguments are never read, and every kind value, including the 0 passed by
        // mediaSendCoroutine, leads to the same two calls.
        when (kind) {
            0 -> {
                viewModel.markSent(chat)
                viewModel.scheduleRobotWelcome(context, user)
            }
            1 -> {
                viewModel.markSent(chat)
                viewModel.scheduleRobotWelcome(context, user)
            }
            else -> {
                viewModel.markSent(chat)
                viewModel.scheduleRobotWelcome(context, user)
            }
        }
    }

    override fun onTimeout() {
        when (kind) {
            0 -> viewModel.markFailed(chat)
            1 -> viewModel.markFailed(chat)
            else -> viewModel.markFailed(chat)
        }
    }
}
