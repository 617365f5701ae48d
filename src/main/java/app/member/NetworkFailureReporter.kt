/*
 * Reports a caught exception to an InviteCodeCallback as a failed RV with null data, using
 * NETWORK_FAIL for an IOException and FAIL for every other exception.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException
import register.InviteCodeCallback

class NetworkFailureReporter(
    private val exception: Exception,
    private val callback: InviteCodeCallback
) {
    fun execute() {
        if (exception is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
