/*
 * Fetches the user's location times from the server and caches them as JSON under
 * KEY_LOCATION_TIMES in ANCHOR_HELPER. It then records in ONLY_RUN_HELPER whether the fetch
 * succeeded. SaveLocationTimes later reads that same cached entry.
 */
package app.city

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.common.TimesVo
import com.telratia.koalas.bean.user.UserVo
import app.util.JsonUtils
import java.util.Objects

/**
 * Desc:
 *  Get the location times from server.
 *
 */
suspend fun TimesViewModel.LoadLocationTimes(user: UserVo?) {
    // A network error, a parse error or a null user or id ends in the catch, which records false.
    try {
        val result = locationTimesService.queryByUserId(user?.id!!)
        // A non-SUCCESS code writes false and leaves any earlier cached times in place.
        when (result.code) {
            Constants.SUCCESS -> {
                // Save times from response to sp
                if (result.data != null) {
                    val vo = result.data as TimesVo
                    val preferences = getApplication<Application>().getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
                    if (Objects.nonNull(vo)) {
                        // commit writes synchronously, unlike the apply used for the flag.
                        preferences.edit().putString("KEY_LOCATION_TIMES", JsonUtils.gson.toJson(vo)).commit()
                    }
                }
                // Set success.
                getApplication<Application>()
                        .getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE).edit()
                        .putBoolean("LOCATION_TIMES_KEY", true).apply()
            }
            else ->
                // Set failure.
                getApplication<Application>()
                        .getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE).edit()
                        .putBoolean("LOCATION_TIMES_KEY", false).apply()
        }
    } catch (e: Exception) {
        // Set failure.
        getApplication<Application>()
                .getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE).edit()
                .putBoolean("LOCATION_TIMES_KEY", false).apply()
    }
}
