/*
 * Turns an exception into a failure RV for a ReplyDeleteHandler. An IOException gives
 * NETWORK_FAIL, or FAIL when that constant is null, and any other exception gives FAIL.
 */
package app.comment

import app.talk.ReplyDeleteHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

internal class NetworkExceptionToRvLambda(
    private val exception: Exception,
    private val callback: ReplyDeleteHandler
) {
    operator fun invoke() = when {
        exception is IOException -> callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        else -> callback.invoke(RV<Nothing>(false, Constants.FAIL, null))
    }
}
