/*
 * Maps a failed request's exception to a failure RV for a ResultCallback, telling I/O errors apart
 * from all others.
 */
package app.comment

import app.talk.ResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class DataErrorDispatch(
    private val error: Exception,
    private val callback: ResultCallback
) {
    suspend fun invoke() {
        if (error is IOException) {
            // NETWORK_FAIL is nullable here, so FAIL is the fallback.
            callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
