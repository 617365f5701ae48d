/*
 * Applies the same exception mapping as DataErrorDispatch, but for a CommentLikeCallback;
 * CommentMinusPraiseJob uses it in its catch block.
 */
package app.comment

import app.talk.CommentLikeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ResultErrorDispatch(
    private val error: Exception,
    private val callback: CommentLikeCallback
) {
    suspend fun invoke() {
        if (error is IOException) {
            // For example, a SocketTimeoutException, being an IOException, yields RV(false,
            // NETWORK_FAIL, null), while a NullPointerException yields RV(false, FAIL, null).
            callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
