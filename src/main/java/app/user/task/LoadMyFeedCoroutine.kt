/*
 * Fetches page Constants.ONE of the logged-in user's mini feed, twenty items, and reports through
 * a callback on the main dispatcher. The user id comes from JSON cached in shared preferences. A
 * response is handed with the callback to ResultNotifier; an exception yields NETWORK_FAIL for
 * IOException and FAIL otherwise.
 */
package app.user.task

import android.app.Application
import android.content.Context.MODE_PRIVATE
import app.ui.MiniFeedLoadCallback
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MiniFeedViewModel.loadMyFeedCoroutine(callback: MiniFeedLoadCallback) {
    val size = 20
    try {

        // The logged-in user is cached as JSON in shared preferences
        val preferences = getApplication<Application>().getSharedPreferences("USER_HELPER", MODE_PRIVATE)
        val userJson = preferences.getString("USER_KEY", null)
        val userVo: UserVo? = if (userJson != null) JsonUtils.fromJson(userJson, UserVo::class.java) else null

        val response =
            miniFeedService.myMiniFeedList(
                userVo?.id!!,
                Constants.ONE,
                size
            )
        withContext(Dispatchers.Main) {
            // A null response throws here, still inside the try, so the catch reports FAIL.
            ResultNotifier(response!!, callback).send()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            if (e is IOException) {
                callback.invoke(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
            } else {
                callback.invoke(RV(false, Constants.FAIL, null))
            }
        }
    }
}
