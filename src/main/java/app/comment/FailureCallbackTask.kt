/*
 * Maps a caught exception to a failed RV with null data for a plain function callback: I/O errors
 * give NETWORK_FAIL, all others give FAIL.
 */
package app.comment

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class FailureCallbackTask(private val error: Exception,
                          private val callback: (RV<Any>) -> Unit) {
    fun run() {
        if (error is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
