/*
 * Calls numberService.getPhoneNumberV2 on the caller's dispatcher, then switches to the main
 * dispatcher to pass the result to ResultCallbackForwarder, or to pass any exception to
 * FailureReporter, which sends the callback a failed RV.
 */
package app.member

import app.login.PhoneLoginCallback
import com.telratia.koalas.api.user.param.LNumberParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchPhoneNumberJob(
    private val userServices: UserViewModel,
    private val param: LNumberParam,
    private val callback: PhoneLoginCallback
) {
    suspend fun execute() {
        try {
            val result = userServices.numberService.getPhoneNumberV2(param)
            withContext(Dispatchers.Main) {
                ResultCallbackForwarder(result, callback).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                FailureReporter(e, callback).execute()
            }
        }
    }
}
