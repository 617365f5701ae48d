/*
 * Maps a caught exception to a failure callback with null data, and RemoveBlacklistTask calls it
 * on the main thread. An IOException yields Constants.NETWORK_FAIL (or FAIL if that is null), and
 * anything else yields FAIL.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ExceptionNotifier(private val error: Exception,
                        private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke() {
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL,null))
        } else {
            callback(RV(false, Constants.FAIL ,null ))
        }
    }
}
