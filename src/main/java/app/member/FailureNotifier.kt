/*
 * Turns a caught exception into a failed RV with null data for the callback: NETWORK_FAIL for an
 * IOException, FAIL for anything else.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class FailureNotifier(
    private val exception: Exception,
    private val callback: (RV<Any?>) -> Unit
) {
    fun execute() {
        // Subclasses of IOException also count as network failures.
        if (exception is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
