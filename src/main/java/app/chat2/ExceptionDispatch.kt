/*
 * Turns an exception into a failed RV and hands it to the callback exactly once.
 */
package app.chat2

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal fun exceptionDispatch(e: Exception, callback: (RV<Any>) -> Unit) {
    if (e is IOException) {
        // I/O errors use NETWORK_FAIL, or FAIL when that is null.
        callback.invoke(
            RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null),
        )
        return
    }

    callback.invoke(
        RV(false, Constants.FAIL, null),
    )
}
