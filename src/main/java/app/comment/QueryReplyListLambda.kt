/*
 * Loads one page of replies under parentId, starting from cursor, for the user stored in
 * preferences. The service call runs on the caller's dispatcher, and the result or error is then
 * handed to the callback on the main thread.
 */
package app.comment

import android.content.Context
import app.talk.CommentListCallback
import app.util.JsonMapper
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QueryReplyListLambda(
    private val viewModel: ReplyViewModel,
    private val parentId : Long,
    private val cursor : Long,
    private val callback: CommentListCallback
) {
    /**
     * Each call passes three as the page size to queryReplyList.
     */
    private val pageSize : Int = 3


    suspend operator fun invoke() {
        try {
            // The logged-in user is stored as JSON in shared preferences
            val context: Context = viewModel.getApplication()
            val preferences = context.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            val userStr = preferences.getString("USER_KEY", null)
            val user: UserVo? = if (userStr != null) JsonMapper.fromJson(userStr, UserVo::class.java) else null
            // If no user JSON is stored, or the parsed user has no id, the !! throws here. The
            // catch below then reports that failure through DeliverErrorLambda.
            val result = viewModel.service.queryReplyList(user?.id!!, parentId, cursor, pageSize)
            withContext(Dispatchers.Main) {
                DeliverResultLambda(result as ResultVo<*>, callback).invoke()
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                DeliverErrorLambda(ex, callback).invoke()
            }
        }
    }
}
