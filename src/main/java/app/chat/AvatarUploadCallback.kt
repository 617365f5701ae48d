/*
 * Fetches an id from the view model's employee service and, when one is returned, saves it to
 * shared preferences, adds a chat item for a locally built user and stores that user as a friend
 * row. run must be called from a coroutine, and any exception is swallowed, so a failure partway
 * leaves earlier steps applied.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.os.Build
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import app.util.JsonMapper

internal class AvatarUploadCallback(
    private val viewModel: ChatViewModel
) {
    suspend fun run() {
        try {
            val data: ResultVo<Long> = viewModel.employeeService.lookerId()
            data.let {
                // A null id skips every later step, so nothing is saved, shown or stored.
                val id = it.data as Long?
                if (id != null) {
                    viewModel.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).edit()
                        .putLong("EMPLOYEE_ID_KEY", id).apply()
                    val userVo = UserVo()
                    userVo.id = id
                    // The nickname depends only on whether the device brand equals Constants.VIVO.
                    if (Build.BRAND == Constants.VIVO) {
                        userVo.nickname = "\u4e91\u6749\u5de5\u4f5c\u5ba4"
                    } else {
                        userVo.nickname = "\u5f00\u53d1\u8005"
                    }
                    userVo.profile = Constants.ONE
                    viewModel.updateChatItem(ChatVo(userVo, Constants.TYPE_TEXT, "", Constants.LEFT), Constants.ZERO)
                    val friendVo = UserFriendVo(userVo, false)
                    // The friend row is keyed by the same id, with black set to false and the
                    // whole UserFriendVo serialized by Gson as its payload.
                    viewModel.friendStorage.insert(
                        FriendE(
                            friendVo.user?.id,
                            friendVo.black,
                            JsonMapper.gson.toJson(friendVo)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
