/*
 * Asks the friend service to add toUser as a friend of fromUser and, on success, stores the new
 * friend locally before reporting. Every outcome reaches the callback as an RV on the main
 * dispatcher: success, a non-success response code, or an exception.
 */
package app.user.task

import app.ui.AcceptFriendCallback
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.CFriendParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FriendViewModel.addFriendCoroutine(
    fromUser: UserVo?,
    toUser: UserVo?,
    callback: AcceptFriendCallback
) {
    try {
        val response = friendService.addFriend(CFriendParam(fromUser?.id, toUser?.id))
        // A non-success code returns early and leaves local storage untouched.
        if (response.code != Constants.SUCCESS) {
            withContext(Dispatchers.Main) {
                callback.invoke(RV(false, Constants.FAIL, null))
            }
            return
        }
        // Keep a local copy of the new friend
        val vo = UserFriendVo(toUser, false)
        // The friend is saved as not blacklisted (black false), with its id and the whole record
        // serialised as JSON; a null toUser gives a null id.
        friendStorage.insert(FriendE(vo.user?.id, vo.black, JsonUtils.gson.toJson(vo)))
        withContext(Dispatchers.Main) {
            callback.invoke(RV(true, Constants.SUCCESS, null))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            // Only IOException counts as a network failure; any other exception, including one
            // from the storage insert, reports FAIL.
            val networkError = e is IOException
            callback.invoke(RV(false, if (networkError) Constants.NETWORK_FAIL else Constants.FAIL, null))
        }
    }
}
