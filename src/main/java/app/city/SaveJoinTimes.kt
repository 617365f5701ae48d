/*
 * Uploads the cached join times for the stored user. It reads both the user and the times from
 * shared preferences as JSON, and calls saveOrUpdate only when times exist.
 */
package app.city

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.times.param.CJoinParam
import com.telratia.koalas.bean.common.TimesVo
import com.telratia.koalas.bean.user.UserVo
import app.util.JsonUtils
import java.util.Objects

/**
 * Desc:
 *  Save join times to server.
 *
 */
suspend fun TimesViewModel.SaveJoinTimes() = try {
    val user = getApplication<Application>()
            .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
            .getString("USER_KEY", null)?.let { JsonUtils.fromJson(it, UserVo::class.java) }

    val times = getApplication<Application>()
            .getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
            .getString("KEY_JOIN_TIMES", null)?.let { if (Objects.nonNull(it)) JsonUtils.fromJson(it, TimesVo::class.java) else null }

    // Without cached times nothing is sent. If times exist but no user is stored, the !! throws
    // and the catch swallows it.
    if (times != null) {
        val joinParam = CJoinParam(user?.id!!, times.dateMark, times.times)
        joinTimesService.saveOrUpdate(joinParam)
    }
    Unit
} catch (e: Exception) {
    // Failures are ignored.
}
