/*
 * Runs the minus-praise request for one reply. It reads the stored user from shared preferences,
 * builds a ReplyPraiseParam and calls the service on the caller's dispatcher. It then switches to
 * Main to hand the outcome to a delivery class.
 */
package app.comment

import android.app.Application
import android.content.Context
import app.talk.ReplyPraiseCallback
import app.util.JsonUtils
import com.telratia.koalas.api.comment.param.ReplyPraiseParam
import com.telratia.koalas.bean.comment.ReplyCommentVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取消点赞任务
 */
class MinusPraiseTask(
    private val viewModel: ReplyPraiseViewModel,
    private val reply: ReplyCommentVo,
    private val callback: ReplyPraiseCallback
) {
    suspend fun execute() {
        try {
            // 读取本地保存的当前用户
            val stringUser = viewModel.getApplication<Application>()
                .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)
            // A missing USER_KEY entry leaves user null, which makes the next step throw.
            val user = stringUser?.let { JsonUtils.fromJson(it, UserVo::class.java) }

            // Each !! throws NullPointerException on a null id; the catch below reports that as
            // FAIL, not NETWORK_FAIL.
            val rParam = ReplyPraiseParam(
                reply.id!!, reply.commentId!!, reply.talkId!!, user?.id!!
            )

            val result = viewModel.replyPraiseService.minusPraise(rParam)

            withContext(Dispatchers.Main) {
                MinusPraiseResultDelivery(result, callback).deliver()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                MinusPraiseErrorDelivery(e, callback).deliver()
            }
        }
    }
}
