/*
 * Loads the first page of up to 30 comments for a talk on behalf of the stored user and delivers
 * the result to the callback on the main thread. The user id is parsed from JSON in shared
 * preferences, and the request starts at Constants.LONG_ZERO. Any exception becomes a failed RV
 * with no data.
 */
package app.comment

import android.app.Application
import android.content.Context
import app.talk.CommentListCallback2
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

suspend fun commentListLoader(viewModel: CommentViewModel, talkId: Long, callback: CommentListCallback2) {
    val size = 30
    try {
        // 获取用户信息
        val userPrefs = viewModel.getApplication<Application>()
            .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userStr = userPrefs.getString("USER_KEY", null)
        val user = if (userStr != null) JsonMapper(userStr, UserVo::class.java) else null
        // A missing preference entry or a null id throws here, so the catch below reports
        // Constants.FAIL rather than NETWORK_FAIL.
        val userId = user?.id!!
        // 网络请求并处理异常
        val resp = viewModel.commentService.queryCommentList(userId, talkId, Constants.LONG_ZERO, size)
        // 切换UI线程
        withContext(Dispatchers.Main) {
            DataResultLambda(resp, callback)()
        }
    } catch (e: Exception) {
        // 获取NET IO Exception 或者 其他异常
        withContext(Dispatchers.Main) {
            if (e is IOException) {
                callback(RV(false, Constants.NETWORK_FAIL, null))
            } else {
                callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
