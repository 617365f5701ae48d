/*
 * Reports a caught exception to a PhoneLoginCallback as a failed RV with null data: NETWORK_FAIL
 * when it is an IOException, FAIL for every other exception.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.login.PhoneLoginCallback
import java.io.IOException

class FailureReporter(
    private val exception: Exception,
    private val callback: PhoneLoginCallback
) {
    fun execute() {
        if (exception is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
