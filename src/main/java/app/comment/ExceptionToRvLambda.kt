/*
 * Turns an exception from sending a comment into a failure RV; InsertCommentLambda calls it from
 * its catch block.
 */
package app.comment

import app.talk.CommentSendCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal class ExceptionToRvLambda(
    private val exception: Exception,
    private val callback: CommentSendCallback
) {
    operator fun invoke() = when {
        // An IOException maps to NETWORK_FAIL, falling back to FAIL when that constant is null.
        // Every other exception maps to FAIL.
        exception is IOException -> callback.invoke(RV
            (false,
            Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        else -> callback.invoke(RV(false, Constants.FAIL, null))
    }
}
