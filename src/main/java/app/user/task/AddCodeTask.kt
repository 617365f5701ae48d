/*
 * Sends a user id and code to userCodeService.addCode, then hands either the reply or any thrown
 * exception to the callback on the main thread through a coroutine wrapper.
 */
package app.user.task

import app.ui.AddCodeCallback
import com.telratia.koalas.api.user.param.CUserCodeParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FriendCodeViewModel.AddCodeTask(
    userId: Long,
    code: String,
    callback: AddCodeCallback
) {
    try {
        val vo = userCodeService.addCode(CUserCodeParam(userId, code))
        withContext(Dispatchers.Main) {
            ResultCodeCoroutine(vo, callback)()
        }
    } catch (error: Exception) {
        withContext(Dispatchers.Main) {
            ExceptionCoroutine(error, callback)()
        }
    }
}
