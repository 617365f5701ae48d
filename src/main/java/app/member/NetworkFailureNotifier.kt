/*
 * Converts a caught exception into a failed RV with null data for the callback: NETWORK_FAIL for
 * an IOException, FAIL for any other type.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class NetworkFailureNotifier(
    private val exception: Exception,
    private val callback: (RV<Any?>) -> Unit
) {
    fun execute() {
        if (exception is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
