/*
 * Classifies an exception for the callback. I/O errors report Constants.NETWORK_FAIL, or
 * Constants.FAIL if that constant is null; all other exceptions report Constants.FAIL, with null
 * data in both cases.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class NetworkErrorNotifier(  private val error: Exception,
                             private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke(){
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
