/*
 * Fetches the given user's friend list from the friend service and saves each friend as a FriendE
 * row. The outcome is stored as FRIEND_ALL_KEY in the ONLY_RUN_HELPER preferences. It is true
 * after a success code, whether or not data came back. It is false after a missing or failing
 * code, or after any exception thrown in the try.
 */
package app.chat

import android.app.Application
import android.content.Context
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE

class FriendSyncJob(private val viewModel: ChatViewModel, private val user: UserVo?) {
    suspend fun run() {
        val application = viewModel.getApplication<Application>()
        try {
            // A null user makes !! throw. The catch then stores false, the same as a failed
            // request.
            val result = viewModel.friendService.queryFriendList(user?.id!!)
            if (result.code == null || result.code != Constants.SUCCESS) {
                val onlyRunHelper = application.getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                )
                onlyRunHelper.edit().putBoolean("FRIEND_ALL_KEY", false)
                    .apply()
            } else if (result.data == null) {
                val onlyRunHelper = application.getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                )
                onlyRunHelper.edit().putBoolean("FRIEND_ALL_KEY", true)
                    .apply()
            } else {
                val friendEs = result.data.map {
                    // Each friend is marked as not logged out before being serialised, so the
                    // stored JSON carries logout = false. The user id and black flag are also kept
                    // as separate columns.
                    it.user?.logout = false
                    FriendE(it.user?.id, it.black, JsonMapper.gson.toJson(it))
                }.toList()
                viewModel.friendStorage.insertAll(friendEs)
                val onlyRunHelper = application.getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                )
                onlyRunHelper.edit().putBoolean("FRIEND_ALL_KEY", true)
                    .apply()
            }
        } catch (e: Exception) {
            val onlyRunHelper =
                application.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
            onlyRunHelper.edit().putBoolean("FRIEND_ALL_KEY", false).apply()
        }
    }
}
