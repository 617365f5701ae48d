/*
 * Loads the first page of a user's feed off the main thread, then on the main thread hands the
 * result to DataResultDispatch or the exception to DataErrorDispatch.
 */
package app.comment

import app.talk.ResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.user.UserVo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserFeedLoadTask(private val viewModel: FeedViewModel, private val user: UserVo?,
                       private val callback: ResultCallback) {
    // Number of feed items requested for the first page
    private val limit = 7

    suspend fun load() {
        // The result sits in a mutable Ref box that is passed to the dispatcher rather than its
        // value.
        val result = Ref.ObjectRef<ResultVo<*>?>()
        try {
            // A null user or id throws NullPointerException, which the catch below routes to
            // DataErrorDispatch.
            val userId = user?.id!!
            result.element = viewModel.feedService.queryListByUserId(userId, Constants.ONE, limit)
            withContext(Dispatchers.Main) { DataResultDispatch(result, callback).invoke() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { DataErrorDispatch(e, callback).invoke() }
        }
    }
}
