/*
 * Same mapping for a plain (RV<Any>) -> Unit callback: an IOException yields NETWORK_FAIL, and any
 * other exception yields FAIL with null data.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal class ErrorResultNotifier(
    private val exception: Exception,
    private val callback: (RV<Any>) -> Unit
) {
    fun run() {
        if (exception is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
