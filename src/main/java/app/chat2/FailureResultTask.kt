/*
 * Synchronously hands the callback a failed RV with Constants.FAIL and no data, on the caller's
 * thread.
 */
package app.chat2

import app.callback.SearchByLoginNameCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class FailureResultTask(private val callback: SearchByLoginNameCallback) {
    fun run() {
        val responseModel =
            RV(false, Constants.FAIL, null)
        callback(responseModel)
    }
}
