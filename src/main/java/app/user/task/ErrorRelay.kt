/*
 * Turns a caught exception into a failed RV for the callback: NETWORK_FAIL for an IOException,
 * FAIL for any other exception.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorRelay(
    private val exception: Exception,
    private val callback: (RV<Any>) -> Unit
) {

    fun run() {
        if (exception is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
