/*
 * Loads page Constants.ONE, 20 rows, of the signed-in user's talk list and hands the result to
 * DataNotifier on the main thread. Any exception goes to NetworkErrorNotifier instead. The stored
 * user is read on the calling dispatcher.
 */
package app.user.task

import android.content.Context
import app.ui.ChatListCallback
import app.util.AppUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TalkListLoader(
    private val owner: TalkMessageViewModel,
    private val callback: ChatListCallback
) {
    private val pageSize = 20

    suspend fun execute() {
        try {
            // The signed-in user is kept as JSON in shared preferences
            val preferencesName = "USER_HELPER"
            val key = "USER_KEY"
            val sharedPreferences = owner.getApplication<android.app.Application>()
                .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
            val jsonString = sharedPreferences.getString(key, null)
            val user = jsonString?.let { AppUtils.fromJson(it, UserVo::class.java) }
            // With no stored user, user?.id!! throws, and the catch reports it like any other
            // failure.
            val result = owner.messageService.myTalkList(user?.id!!, Constants.ONE, pageSize)
            withContext(Dispatchers.Main) {
                // A null result throws here inside withContext and is caught below.
                DataNotifier(result!!, callback)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                NetworkErrorNotifier(e, callback)()
            }
        }
    }
}
