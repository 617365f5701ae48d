/*
 * Adds a praise to a reply for the user stored in shared preferences and reports the outcome to
 * the callback on the main thread. The request parameter combines the reply's id, commentId and
 * talkId with the user id. A success result carries no data.
 */
package app.comment

import android.app.Application
import android.content.Context
import app.talk.ReplyPraiseHandler
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.comment.param.ReplyPraiseParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun replyPraiseJob(viewModel: ReplyPraiseViewModel, reply:ReplyCommentVo,callback: ReplyPraiseHandler) {
    try {
        // 获取用户信息
        val userPrefs = viewModel.getApplication<Application>()
            .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val userStr = userPrefs.getString("USER_KEY", null)
        val user = if (userStr != null) JsonMapper(userStr, UserVo::class.java) else null

        // 封装创建参数
        val param = ReplyPraiseParam(reply.id!!, reply.commentId!!, reply.talkId!!, user?.id!!)

        // 网络请求并处理异常
        val resp = viewModel.replyPraiseService.plusPraise(param)

        // 切换UI线程
        withContext(Dispatchers.Main) {
            val code = resp.code
            val success = Constants.SUCCESS
            // A null code counts as failure just like an unexpected code.
            if (code == null || code != success) {
                callback(RV(false, Constants.FAIL, null))
            } else {
                // 返回Api成功结果
                callback(RV(true, Constants.SUCCESS, null))
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Only IOException maps to NETWORK_FAIL, and every other exception maps to FAIL.
            if (e is IOException) {
                callback(RV(false, Constants.NETWORK_FAIL, null))
            } else {
                callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
