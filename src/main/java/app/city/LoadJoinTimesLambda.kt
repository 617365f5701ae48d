/*
 * Queries join times for the given user and caches the returned data as JSON under KEY_JOIN_TIMES
 * in ANCHOR_HELPER. The JOIN_TIMES_KEY flag in ONLY_RUN_HELPER records the outcome: true after a
 * successful response, false after a non-success code or any exception.
 */
package app.city

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.user.UserVo
import java.util.Objects

class LoadJoinTimesLambda(
    private val viewModel: TimesViewModel,
    private val user: UserVo?
) {
    suspend operator fun invoke() {
        try {
            //使用键值对
            val result = viewModel.joinTimesService.queryByUserId(user?.id!!)
            if (result.code == null || result.code != Constants.SUCCESS) {
                viewModel.getApplication<Application>().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                ).edit().putBoolean("JOIN_TIMES_KEY", false).apply()
                return
            }
            if (result.data != null) {
                result.data.apply {
                    val preferences =
                        viewModel.getApplication<Application>().getSharedPreferences(
                            "ANCHOR_HELPER", Context.MODE_PRIVATE
                        )
                    if (Objects.nonNull(result.data)) {
                        preferences
                            .edit()
                            .putString(
                                "KEY_JOIN_TIMES",
                                JsonUtils.JsonMapper.toJson(result.data)
                            )
                            .apply()
                    }
                }
            }
            // Set even when the response data is null, because only the response code decides
            // success.
            viewModel.getApplication<Application>()
                .getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("JOIN_TIMES_KEY", true)
                .apply()
        } catch (e: Exception) {
            // Covers network, parsing and preference failures alike, including the null user case
            // above.
            viewModel.getApplication<Application>()
                .getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("JOIN_TIMES_KEY", false)
                .apply()
        }
    }
}
