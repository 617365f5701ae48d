/*
 * Adds the current user's praise to a comment message. It follows the same steps as
 * CommentMinusPraiseJob: read the cached user, call the host's praise service, then deliver on
 * Dispatchers.Main. It reports through a CommentPraiseCallback, using GenericResultDelivery for a
 * response and GenericErrorDelivery for an exception.
 */
package app.comment

import android.content.Context
import app.talk.CommentPraiseCallback
import app.util.AppUtils
import com.telratia.koalas.api.comment.param.CommentPraiseParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommentPlusPraiseJob(
    private val host: CommentPraiseViewModel,
    private val message: CommentMessageVo,
    private val callback: CommentPraiseCallback
) {
    suspend fun invoke() {
        try {
            // Logged-in user is cached as JSON in shared preferences
            val application: Context = host.getApplication()
            val userJson = application.getSharedPreferences("USER_HELPER", 0).getString("USER_KEY", null)
            // If no user JSON is cached, user stays null and user?.id!! throws
            // NullPointerException. plusPraise is then never called, and the catch below handles
            // it.
            val user = if (userJson != null) AppUtils.fromJson(userJson, UserVo::class.java) as UserVo else null
            val result = host.praiseService.plusPraise(
                CommentPraiseParam(
                    message.id!!,
                    message.talkId!!,
                    user?.id!!
                )
            )
            withContext(Dispatchers.Main) {
                GenericResultDelivery(result, callback).deliver()
            }
        } catch (e: Exception) {
            // The error is delivered on the main thread as well, so the callback always runs on
            // Dispatchers.Main whichever way the call ends.
            withContext(Dispatchers.Main) {
                GenericErrorDelivery(e, callback).deliver()
            }
        }
    }
}
