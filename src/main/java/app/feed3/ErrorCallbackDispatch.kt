/*
 * Turns a caught exception into a failed RV for the callback, with separate codes for an
 * IOException and for everything else.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorCallbackDispatch(
    private val exception: Exception,
    private val callback: (RV<*>) -> Unit,
) {
    operator fun invoke() {
        if (exception is IOException) {
            // A null NETWORK_FAIL falls back to FAIL.
            callback.invoke(
                RV<String?>(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null),
            )
        } else {
            callback.invoke(
                RV<String>(false, Constants.FAIL, null),
            )
        }
    }
}
