/*
 * Turns a caught exception into a failed RV with no data for an avatar callback, telling network
 * errors apart from all others.
 */
package app.user.task

import app.ui.AvatarUploadCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorNotifier3(
    private val error: Exception,
    private val callback: AvatarUploadCallback
) {
    suspend fun execute() {
        if (error is IOException) {
            // Falls back to FAIL if NETWORK_FAIL is null.
            callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
