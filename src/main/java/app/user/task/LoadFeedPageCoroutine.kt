/*
 * Loads one page of the logged-in user's mini feed and posts the outcome to resultLiveData instead
 * of a callback. The user id comes from JSON cached in shared preferences, and page and size go
 * straight to the service. Success posts the response data; a non-success code, a missing user or
 * any exception posts a failure.
 */
package app.user.task

import android.app.Application
import android.content.Context.MODE_PRIVATE
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

suspend fun MiniFeedViewModel.loadFeedPageCoroutine(page: Int, size: Int) {
        try {

            // The logged-in user is cached as JSON in shared preferences
            val preferences = getApplication<Application>().getSharedPreferences("USER_HELPER", MODE_PRIVATE)
            val userJson = preferences.getString("USER_KEY", null)
            val userVo: UserVo? = if (userJson != null) JsonUtils.fromJson(userJson, UserVo::class.java) else null

            // With no cached user the !! throws NullPointerException, which the catch turns into
            // FAIL rather than NETWORK_FAIL.
            val response =
                miniFeedService.myMiniFeedList(
                    userVo?.id!!,
                    page,
                    size
                )
            if (response?.code != Constants.SUCCESS) {
                resultLiveData.postValue(RV(false, Constants.FAIL, null))
                return
            }
            resultLiveData.postValue(
                RV(
                    true,
                    Constants.SUCCESS,
                    response?.data
                )
            )
        } catch (e: Exception) {
            if (e is IOException) {
                resultLiveData.postValue(RV(false, Constants.NETWORK_FAIL ?: Constants.FAIL, null))
            } else {
                resultLiveData.postValue(RV(false, Constants.FAIL, null))
            }
        }

}
