/*
 * Sends the callback a failed RV carrying Constants.FAIL and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class FailureNotifier(
    private val callback: (RV<*>) -> Unit
) {
    fun send() {
        callback(RV(false, Constants.FAIL, null))
    }
}
