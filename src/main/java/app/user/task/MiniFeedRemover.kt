/*
 * Removes a recommended mini feed through the service, then clears local state and reports the
 * outcome to the callback on the main thread. The service call runs on the caller's dispatcher,
 * and only the callbacks switch to Dispatchers.Main. A rejected response returns before any local
 * change, so the stored id and the cached rows stay as they were.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.talk.param.RRecommendParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.talk.MiniFeedVo
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MiniFeedRemover(
    private val repository: MiniFeedViewModel,
    private val feed: MiniFeedVo?,
    private val callback: (RV<*>) -> Unit
) {
    suspend fun remove() {
        try {
            // A null feed, userId or id throws NullPointerException, which the catch below reports
            // as a plain failure.
            val param = RRecommendParam(feed!!.userId!!, feed.id!!)
            val result = repository.miniFeedService.removeRecommend(param)
            if (result?.code == null || result.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    callback(RV(false, Constants.FAIL, null))
                }
                return
            }
            repository.getApplication<android.app.Application>().getSharedPreferences("DATA_HELPER", android.content.Context.MODE_PRIVATE).edit()
                .putLong("MINI_ID_KEY", Constants.LONG_ZERO)
                .apply()
            repository.miniFeedStorage.deleteByUserId(feed?.userId)
            withContext(Dispatchers.Main) {
                callback(RV(true, Constants.SUCCESS, null))
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback(RV(false, Constants.NETWORK_FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        }
    }
}
