/*
 * Looks up a user by id through the coordinator's user service and reports the outcome to the
 * callback on the main dispatcher. A non-success code, a missing user and a thrown exception each
 * take their own result path. A found user is paired with its local friend record before the
 * switch to the main dispatcher.
 */
package app.chat2

import app.callback.SearchByLoginNameCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.LUserParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun friendUserLoader(coordinator: FriendLookup, userId: String, callback: SearchByLoginNameCallback) {
    try {
        val vo = coordinator.userService.look(LUserParam(userId))
        if (vo.code != Constants.SUCCESS) {
            withContext(Dispatchers.Main) { FailureResultTask(callback).run() }
            return
        }
        val user = vo.data
        if (user != null) {
            // Attach the local friend record, if any, to the looked-up user.
            val friend = coordinator.friendDao.getByUserId(user.id)
            withContext(Dispatchers.Main) { FriendResultTask(friend, callback, vo).run() }
        } else {
            // A success code with no user data still goes to FriendSuccessTask, not to a failure.
            withContext(Dispatchers.Main) { FriendSuccessTask(callback).run() }
        }
    } catch (e: Exception) {
        // Exceptions are mapped by failureDispatch, so I/O errors report NETWORK_FAIL.
        withContext(Dispatchers.Main) { failureDispatch(e, callback) }
    }
}
