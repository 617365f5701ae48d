/*
 * Fetches the given user's code record from the user code service and caches it as JSON under
 * USER_CODE_KEY in USER_HELPER. The outcome is stored as USER_CODE_KEY in ONLY_RUN_HELPER: true
 * after a success code, and false after a missing or failing code or any exception thrown in the
 * try.
 */
package app.chat

import android.app.Application
import android.content.Context
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo

class UserCodeSyncJob(
    private val viewModel: ChatViewModel,
    private val user: UserVo?,
) {
    suspend fun run() {
        val application = viewModel.getApplication<Application>()
        try {
            // A null user id makes !! throw. The catch then stores false, the same as a failed
            // request.
            val result = viewModel.userCodeService.queryUser(user?.id!!)
            if (result.code == null || result.code != Constants.SUCCESS) {
                val onlyRunHelper =
                    application.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                onlyRunHelper.edit().putBoolean("USER_CODE_KEY", false)
                    .apply()
            } else {
                // When data is null nothing is cached and any earlier cached value stays, yet the
                // success flag below is still set to true.
                result.data?.let {
                    val userHelper =
                        application.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                    result.data?.let {
                        userHelper.edit()
                            .putString("USER_CODE_KEY", JsonMapper.gson.toJson(it))
                            .apply()
                    } ?: userHelper.edit()
                        .putString("USER_CODE_KEY", null)
                        .apply()
                }
                val onlyRunHelper =
                    application.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                onlyRunHelper.edit().putBoolean("USER_CODE_KEY", true)
                    .apply()
            }
        } catch (e: Exception) {
            val onlyRunHelper =
                application.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
            onlyRunHelper.edit().putBoolean("USER_CODE_KEY", false)
                .apply()
        }
    }
}
