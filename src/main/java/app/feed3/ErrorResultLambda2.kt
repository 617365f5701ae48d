/*
 * Reports a failed call to the callback as an unsuccessful RV, with NETWORK_FAIL for an
 * IOException and FAIL for any other exception.
 */
package app.feed3

import app.callback2.MiniFeedResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorResultLambda2(private val error: Exception, private val callback: MiniFeedResultCallback) {
    fun report() {
        if (error is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null)) }
        else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
