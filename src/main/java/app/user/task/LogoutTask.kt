package app.user.task

import com.telratia.koalas.api.user.param.ULogoutParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutTask(private val repository: LogoutViewModel,
                 private val userId: Long ,
                 private val callback: (RV<Any?>) -> Unit) {
    /**
     * The callback always runs on the main thread, with either the server result or the caught
     * exception.
     */
    suspend operator fun invoke() {
        try {
            val vo = repository.userService.logoutUser(ULogoutParam(userId))
            withContext(Dispatchers.Main) {
                PostResultCoroutine(vo, callback)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                PostFailureCallbackCoroutine(e, callback)()
            }
        }
    }
}
