/*
 * Stores TimesVo values as Gson JSON in the ANCHOR_HELPER preferences file, under one key for join
 * times and one for location times. Join times are written asynchronously with apply, and location
 * times synchronously with commit.
 */
package helper

import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.bean.common.TimesVo

object TimesPrefs {

    fun saveJoinTimes(context: Context, times: TimesVo) {
        context.getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE).edit()
                .putString("KEY_JOIN_TIMES", JsonUtils.gson.toJson(times)).apply()
    }

    fun saveLocationTimes(context: Context, times: TimesVo) {
        context.getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE).edit()
                .putString("KEY_LOCATION_TIMES", JsonUtils.gson.toJson(times)).commit()
    }

}
