/*
 * Does the same mapping as ErrorRelay, but for an EditCodeCallback instead of a plain function
 * callback.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.EditCodeCallback
import java.io.IOException

class ErrorRelayG(
    private val exception: Exception,
    private val callback: EditCodeCallback,
) {

    fun run() {

        // Subclasses of IOException also count as network failures, so they get NETWORK_FAIL.
        if (exception is IOException) {

            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))

        } else {

            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
