/*
 * Reports a caught exception to the callback as a failed RV with no data, choosing the code by
 * exception type.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class NetworkErrorMapper(
    private val error: Exception,
    private val callback: (RV<Any?>) -> Unit,
) {
    fun run() {
        // IOException and its subclasses get the network-failure code, falling back to
        // Constants.FAIL if that constant is null.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
