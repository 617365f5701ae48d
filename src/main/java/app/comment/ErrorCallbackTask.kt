/*
 * Maps a caught exception to a failed RV with null data and hands it to a comment list callback.
 */
package app.comment

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.talk.CommentListCallback
import java.io.IOException

class ErrorCallbackTask(private val error: Exception, private val callback: CommentListCallback) {
    fun run() {
        // IOException and its subclasses report NETWORK_FAIL; every other exception reports FAIL.
        if (error is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
