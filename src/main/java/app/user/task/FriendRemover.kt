/*
 * Removes a friend through the friend service. Only on a SUCCESS code does it delete the friend's
 * local record, refresh the view model, reload the blacklist and report success on the main
 * thread. A null or other code reports a plain failure, and a thrown exception goes to
 * FailureNotifier2.
 */
package app.user.task

import app.talk.FriendRequestResultHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.DFriendParam
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FriendRemover(
    private val repository: FriendViewModel,
    private val user: UserVo?,
    private val friend: UserFriendVo?,
    private val callback: FriendRequestResultHandler
) {
    suspend fun execute() {
        try {
            // If user or friend is null, the matching id is passed as null.
            val param = DFriendParam(user?.id, friend?.user?.id)
            val r = repository.friendService.removeFriend(param)
            if (r.code == null || r.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    NotifyFailure(callback).execute()
                }
                return
            }
            // Local cleanup runs only after the server confirms, so a refused removal leaves the
            // stored friend in place.
            repository.friendStorage.deleteByUserId(friend?.user?.id)
            repository.refresh()
            repository.loadBlackList()
            withContext(Dispatchers.Main) {
                EmptySuccessNotifier(callback)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                FailureNotifier2(e, callback).execute()
            }
        }
    }
}
