/*
 * Turns a caught exception into a failed RV. An IOException reports Constants.NETWORK_FAIL, or
 * Constants.FAIL when that is null; any other exception reports Constants.FAIL.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorNotifier2(private val error: Exception,
                     private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke() {
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
