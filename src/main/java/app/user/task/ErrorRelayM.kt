/*
 * Does the same mapping as ErrorRelay, but for a CropSaveRetryCallback; PortraitUploadTask2
 * reports its failures through it.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.ui.CropSaveRetryCallback
import java.io.IOException

class ErrorRelayM(
    private val exception: Exception,
    private val callback: CropSaveRetryCallback,
) {

    fun run() {

        // Subclasses of IOException also take this NETWORK_FAIL branch.
        if (exception is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
