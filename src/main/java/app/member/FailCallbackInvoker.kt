/*
 * Sends a failed RV with the general FAIL code and null data to the callback.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

internal class FailCallbackInvoker(
    private val callback: (RV<Any>) -> Unit
) {
    fun run() {
        callback.invoke(RV(false, Constants.FAIL, null))
    }
}
