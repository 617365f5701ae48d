/*
 * Sends a failed RV with code FAIL and no data to a friend-request handler.
 */
package app.user.task

import app.talk.FriendRequestResultHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class NotifyFailure(
    private val callback: FriendRequestResultHandler
) {
    suspend fun execute() {
        val rv = RV<String?>(false, Constants.FAIL, null)
        callback.invoke(rv)
    }
}
