/*
 * Maps an exception to a failed RV with null data, using the network code for IOException subtypes
 * and FAIL otherwise.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorDispatch(
    private val exception: Exception,
    private val callback: (RV<*>) -> Unit
) {
    operator fun invoke() {
        if (exception is IOException) {
            // Falls back to FAIL if NETWORK_FAIL is null.
            callback.invoke(
                RV<Any?>(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null)
            )
        } else {
            callback.invoke(
                RV<Any?>(false, Constants.FAIL, null)
            )
        }
    }
}
