/*
 * Logs a user out on the server from a coroutine. It then switches to the main dispatcher to hand
 * either the response or the thrown exception to the result handler.
 */
package app.user.task

import app.chat.ResultHandler
import com.telratia.koalas.api.user.param.ULogoutParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutTask(private val repository: AvatarViewModel,
                 private val userId: Long ,
                 private val callback: ResultHandler) {
    suspend operator fun invoke() {
        try {
            // The network call runs on the caller's dispatcher; only the callbacks move to Main.
            val vo = repository.userService.logoutUser(ULogoutParam(userId))
            withContext(Dispatchers.Main) {
                postResultCoroutine(vo, callback)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                postFailureCallbackCoroutine(e, callback)
            }
        }
    }
}
