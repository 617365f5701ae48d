/*
 * Sends the callback a failed RV with the general FAIL code and null data, whatever the cause.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class FailDispatch(
    private val callback: (RV<*>) -> Unit,
) {
    operator fun invoke() {
        val rv = RV<String>(
            false,
            Constants.FAIL,
            null,
        )
        callback(rv)
    }
}
