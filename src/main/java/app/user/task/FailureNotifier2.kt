/*
 * Reports a caught exception to a friend-request handler as a failed RV with no data. An
 * IOException gets NETWORK_FAIL, or FAIL when that is null, and anything else gets FAIL.
 */
package app.user.task

import app.talk.FriendRequestResultHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class FailureNotifier2(
    private val error: Exception,
    private val callback: FriendRequestResultHandler
) {
    suspend fun execute() {
        if (error is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
