/*
 * Removes the current user's praise from a comment message and reports the outcome through a
 * CommentLikeCallback. It reads the cached user from shared preferences, then calls the host's
 * praise service in the caller's coroutine context. After that it switches to Dispatchers.Main to
 * hand either the response code or the caught exception to a dispatcher class.
 */
package app.comment

import android.content.Context
import app.talk.CommentLikeCallback
import app.util.AppUtils
import com.telratia.koalas.api.comment.param.CommentPraiseParam
import com.telratia.koalas.bean.comment.CommentMessageVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommentMinusPraiseJob(
    private val host: CommentPraiseViewModel,
    private val message: CommentMessageVo,
    private val callback: CommentLikeCallback
) {
    suspend fun invoke() {
        try {
            // Logged-in user is cached as JSON in shared preferences
            val application: Context = host.getApplication()
            // Mode 0 is Context.MODE_PRIVATE.
            val userJson = application.getSharedPreferences("USER_HELPER", 0).getString("USER_KEY", null)
            // With no stored JSON the user is null. user?.id!! then throws NullPointerException
            // before minusPraise runs. So do a null message id or talkId.
            val user = if (userJson != null) AppUtils.fromJson(userJson, UserVo::class.java) as UserVo else null
            val result = host.praiseService.minusPraise(
                CommentPraiseParam(
                    message.id!!,
                    message.talkId!!,
                    user?.id!!
                )
            )
            withContext(Dispatchers.Main) {
                CodeResultDispatch(result, callback).invoke()
            }
        } catch (e: Exception) {
            // Any exception, including those !! failures, ends here, and ResultErrorDispatch turns
            // it into a failure RV.
            withContext(Dispatchers.Main) {
                ResultErrorDispatch(e, callback).invoke()
            }
        }
    }
}
