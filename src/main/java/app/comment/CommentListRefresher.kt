/*
 * Fetches the next page of up to 30 comments after lastId for the stored user. The outcome is
 * posted to viewModel.liveData instead of going to a callback, and postValue can be called from
 * any thread, so no switch to Dispatchers.Main is needed.
 */
package app.comment

import android.app.Application
import android.content.Context
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

suspend fun commentListRefresher(viewModel: CommentViewModel, talkId: Long, lastId: Long) {
    val size = 30
    try {
        // 获取用户信息
        val userPrefs = viewModel.getApplication<Application>()
            .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userStr = userPrefs.getString("USER_KEY", null)
        val user = if (userStr != null) JsonMapper(userStr, UserVo::class.java) else null
        val userId = user?.id!!
        // 网络请求并处理异常
        val resp = viewModel.commentService.queryCommentList(userId, talkId, lastId, size)
        val code = resp.code
        val success = Constants.SUCCESS
        // A null code and a non-success code both post FAIL with no data, and only a success code
        // forwards resp.data.
        if (code == null || code != success) {
            viewModel.liveData.postValue(RV(false, Constants.FAIL, null))
        } else {
            val data = resp.data
            viewModel.liveData.postValue(RV(true, Constants.SUCCESS, data))
        }
    } catch (e:Exception) {
        // A missing user from the lookup above lands here as a non-IO exception, so it posts FAIL.
        if (e is IOException) {
            viewModel.liveData.postValue(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            viewModel.liveData.postValue(RV(false, Constants.FAIL, null))
        }
    }
}
