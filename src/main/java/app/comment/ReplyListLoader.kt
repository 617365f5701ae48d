/*
 * Loads replies for one comment using the user id from the cached USER_KEY JSON, then hands the
 * outcome to a callback task on the main thread. Any failure, including having no cached user,
 * goes to the error task instead.
 */
package app.comment

import android.app.Application
import android.content.Context
import app.talk.CommentListCallback
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplyListLoader(
    private val owner: ReplyViewModel,
    private val commentId: Long,
    private val callback: CommentListCallback
) {
    /**
     * Number of replies requested per call, passed as the last query argument.
     */
    private val pageSize: Int = 3

    suspend fun load() {
        try {
            val sharedPref = owner.getApplication<Application>().getSharedPreferences(
                "USER_HELPER", Context.MODE_PRIVATE
            )
            val json = sharedPref.getString("USER_KEY", null)
            val user = json?.let { JsonUtils.fromJson(it, UserVo::class.java) }
            // Without a cached user, user?.id!! throws before the service is called.
            val result = owner.service.queryReplyList(
                user?.id!!, commentId, Constants.LONG_ZERO, pageSize
            )
            withContext(Dispatchers.Main) {
                // An exception thrown while this task runs is also caught below, so the error task
                // then runs after it.
                SuccessCallbackTask(result, callback).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ErrorCallbackTask(e, callback).run() }
        }
    }
}
