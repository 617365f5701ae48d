/*
 * Reports a failed comment list load to the callback: NETWORK_FAIL for an IOException and FAIL for
 * any other exception, both with false and null data.
 */
package app.comment

import app.talk.CommentListCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class DeliverErrorLambda(
    private val error: Exception,
    private val callback: CommentListCallback
) {
    suspend operator fun invoke() {
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
