/*
 * Sends an SMS verification request through the view model's smsCodeService and, on the main
 * thread, passes the response and the callback to ResultCallbackCoroutine. An IOException becomes
 * a NETWORK_FAIL RV, or FAIL when that constant is null, and any other exception becomes FAIL.
 */
package app.member

import app.login.VerifyCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.LSmsParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

suspend fun UserViewModel.verifySmsCoroutine(smsParam: LSmsParam, block: VerifyCodeCallback) {
    try {
        val response = smsCodeService.verify(smsParam)
        withContext(Dispatchers.Main) {
            ResultCallbackCoroutine(response, block)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            if (e is IOException) {
                block.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
            } else {
                block.invoke(RV(false, Constants.FAIL, null))
            }
        }
    }
}
