/*
 * Reports an exception to a ResultHandler as a failed RV: NETWORK_FAIL for IOException, FAIL for
 * anything else.
 */
package app.user.task

import app.chat.ResultHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

suspend fun postFailureCallbackCoroutine(e: Exception, callback: ResultHandler) {
    if (e is IOException) {
        callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
    } else {
        callback.invoke(RV(false, Constants.FAIL, null))
    }
}
