/*
 * Blacklists a friend through the friend service. On a success code, it stores the friend as
 * blacklisted, refreshes the view model and reports success on the main dispatcher. Any other code
 * or exception reports failure instead.
 */
package app.user.task

import app.talk.BlacklistAddHandler
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.CBlackParam
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddBlacklistAction(
    private val viewModel: FriendViewModel,
    private val user: UserVo?,
    private val friendVo: UserFriendVo?,
    private val callback: BlacklistAddHandler
) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.friendService.addBlacklist(CBlackParam(user?.id, friendVo?.user?.id))
            if (result.code == Constants.SUCCESS) {
                // The stored record carries the black flag true, both as a column and inside its
                // JSON.
                val v = UserFriendVo(friendVo?.user, true)
                val friend  = FriendE(v.user?.id, v.black, JsonUtils.gson.toJson(v))
                viewModel.friendStorage.update(friend)
                viewModel.refresh()
                viewModel.loadBlackList()
                withContext(Dispatchers.Main) { successReportTask(callback) }
                // Without this return, the failure report below would also run after a success.
                return
            }
            withContext(Dispatchers.Main) { failureReportTask(callback) }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) { NetworkFailCoroutine(ex, callback) }
        }
    }
}
