/*
 * Turns an exception into a failed RV for a callback that takes an RV of any type, invoking it
 * exactly once.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal fun exceptionListenerDispatchLater(e: Exception, callback: (RV<*>) -> Unit) {
    if (e is IOException) {
        callback.invoke(
            RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null),
        )
        // Returning here stops an I/O error from also getting the generic failure below.
        return
    }
    callback.invoke(RV(false, Constants.FAIL, null))
}
