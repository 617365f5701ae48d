/*
 * Maps a caught exception to a failed RV for the callback: I/O errors report a network failure and
 * anything else a generic failure.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorCallbackNotifier(
    private val error: Exception,
    private val callback: (RV<*>) -> Unit
) {
    fun send() {
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
