/*
 * Sends an SMS code request on the caller's coroutine context, then switches to the main
 * dispatcher before anything reaches the callback. The response goes to CodeResultMapper. If an
 * exception is thrown anywhere in the try block, it goes to NetworkErrorMapper instead.
 */
package app.member

import com.telratia.koalas.api.user.param.CSmsParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.SendSmsCoroutine(param: CSmsParam, callback: (RV<Any?>) -> Unit) {
    try {

        @Suppress("BlockingMethodInNonBlockingContext")
        val vo = smsCodeService.send(param);

        withContext(Dispatchers.Main) {
            CodeResultMapper(vo, callback).run();
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            NetworkErrorMapper(e, callback).run()
        }
    }
}
