/*
 * Reports an exception to a callback as a failed result, using the network-fail code for IO
 * exceptions and the general fail code otherwise.
 */
package app.user.task

import app.ui.MiniFeedDeleteCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal class ReportException(
    private val exception: Exception,
    private val callback: MiniFeedDeleteCallback
) {
    operator fun invoke() {
        if (exception is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
