/*
 * Loads a user by id from the user service and posts it to statusLiveData. If the response fails,
 * has no data, or any exception is thrown, it falls back to the user cached as JSON under
 * USER_KEY. On success, the user's open flag is stored as KEY_OPEN_RECHARGE in ANCHOR_HELPER, and
 * the user goes through UserPrefs.normalizeUser before posting.
 */
package app.city

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs

class LoadUserLambda(
    private val viewModel: TimesViewModel,
    private val userId: Long
) {
    suspend operator fun invoke() {
        try {
            val result = viewModel.userService.queryUser(userId)
            if (result.code == null || result.code != Constants.SUCCESS || result.data == null) {
                val sharedPref = viewModel.getApplication<Application>().getSharedPreferences(
                    "USER_HELPER", Context.MODE_PRIVATE
                )
                val json = sharedPref.getString("USER_KEY", null)
                val user = json?.let { JsonUtils.fromJson(it, UserVo::class.java) }
                // When no cached JSON exists or it parses to null, nothing is posted, so observers
                // keep their previous value.
                if (user != null) {
                    viewModel.statusLiveData.postValue(user)
                }
                return
            }
            viewModel.getApplication<Application>().getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE).edit()
                .putBoolean(
                    "KEY_OPEN_RECHARGE",
                    (result.data as UserVo).open
                ).apply()
            // Runs before the post; if it throws, the catch posts the cached user instead of the
            // fresh one.
            UserPrefs.normalizeUser(viewModel.getApplication<Application>(), result.data as UserVo)
            if (result.data != null) {
                viewModel.statusLiveData.postValue(result.data as UserVo)
            }
        } catch (e: Exception) {
            val sharedPref = viewModel.getApplication<Application>().getSharedPreferences(
                "USER_HELPER", Context.MODE_PRIVATE
            )
            val json = sharedPref.getString("USER_KEY", null)
            val user = json?.let { JsonUtils.fromJson(it, UserVo::class.java) }
            if (user != null) {
                viewModel.statusLiveData.postValue(user)
            }
        }
    }
}
