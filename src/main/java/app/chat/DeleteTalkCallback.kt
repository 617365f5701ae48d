/*
 * Reports a failed request to the upload callback, with NETWORK_FAIL for an IOException, FAIL for
 * any other exception, and no data.
 */
package app.chat

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class DeleteTalkCallback(private val error: Exception,
                         private val callback: ChatUploadTask) {
    fun run() {
        if (error is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
