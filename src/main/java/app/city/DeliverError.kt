/*
 * Turns an exception into a failed RV for the callback. I/O errors report NETWORK_FAIL when it is
 * non-null.
 */
package app.city

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

/**
 * Desc:
 *  Process the network error.
 *
 */
internal inline fun DeliverError(
        error: Exception,
        crossinline callback: (RV<Any?>) -> Unit
) {
    // Subclasses of IOException take the first branch; every other exception reports FAIL.
    when (error) {
        is IOException ->
            callback(RV<Any?>(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        else ->
            callback(RV<Any?>(false, Constants.FAIL, null))
    }
}
