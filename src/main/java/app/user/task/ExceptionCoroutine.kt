/*
 * Turns a caught exception into a failed RV passed to an AddCodeCallback. An IOException reports
 * NETWORK_FAIL, or FAIL when that constant is null, and any other exception reports FAIL.
 */
package app.user.task

import app.ui.AddCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ExceptionCoroutine(private val exception: java.lang.Exception, private val callback: AddCodeCallback) {
    suspend operator fun invoke() {
        if (exception is IOException) {
            callback(RV<Any>(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV<Any>(false, Constants.FAIL, null))
        }
    }
}
