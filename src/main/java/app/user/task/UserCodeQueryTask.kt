/*
 * Refreshes the friend code shown for a user. The locally stored code is posted to
 * friendCodeLiveData first. Then userCodeService is queried, and a successful reply with data is
 * stored and posted again. Stored times are epoch milliseconds, converted to and from Date.
 */
package app.user.task

import android.util.Log
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserCodeVo
import com.telratia.koalas.entity.FriendCodeE
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

suspend fun FriendCodeViewModel.UserCodeQueryTask(userId: Long?) {
    try {
        // A null userId ends the task without touching storage or the network.
        userId ?: return
        // The cached row is posted first so it shows before the network reply; null stored times
        // are posted as null.
        friendCodeStorage.getByUserId(userId)?.let {
            friendCodeLiveData.postValue(
                UserCodeVo(
                    userId = it.userId,
                    code = it.code,
                    createTime = it.createTime?.let { t -> Date(t) },
                    updateTime = it.updateTime?.let { t -> Date(t) }
                )
            )
        }
        val vo = userCodeService.queryUser(userId)
        vo.run {
            // A failed or empty reply stores nothing and posts nothing, so any cached value stays
            // shown.
            if (code == Constants.SUCCESS && data != null) {
                friendCodeStorage.insert(
                    FriendCodeE(
                        userId = data.userId,
                        code = data.code,
                        createTime = data.createTime?.time,
                        updateTime = data.updateTime?.time
                    )
                )
                friendCodeLiveData.postValue(data)
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine ends as cancelled; other failures are only
        // logged.
        if (e is CancellationException) throw e
        Log.e("UserCodeQueryTask", "User code query failed", e)
    }
}
