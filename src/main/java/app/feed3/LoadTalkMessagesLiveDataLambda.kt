/*
 * Runs the same kind of talk message query but publishes the outcome into repository.messages
 * instead of a callback, and leaves local storage untouched. Preferences give the gender, the
 * logged-in user and an optional stored district whose region overrides the constructor's. Every
 * path, including exceptions, ends in exactly one postValue.
 */
package app.feed3

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

class LoadTalkMessagesLiveDataLambda(
    private val province: String?,
    private val city: String?,
    private val district: String?,
    private val repository: TalkStorageViewModel,
    private val keyword: String
) {
    private val pageSize = 20

    suspend fun load() {
        try {
            var resolvedProvince = province
            var resolvedCity = city
            var resolvedDistrict = district
            val gender = repository.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getInt("TALK_GENDER_KEY", Constants.GIRL)
            val user = repository.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)?.let { json -> JsonUtils.fromJson(json, UserVo::class.java) }
            val district = repository.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getString("TALK_DISTRICT_KEY", null)?.let { json -> JsonUtils.fromJson(json, CityDistrictVo::class.java) }

            // A stored talk district replaces the given region; the district stays when none is stored
            var hasRegion = false
            // The stored list is used only when its size exceeds Constants.ONE. If it supplies
            // province and city but its size does not exceed Constants.TWO, the district passed to
            // the constructor is kept rather than cleared.
            district?.region?.let { region ->
                if (region.isNotEmpty() && region.size > Constants.ONE) {
                    resolvedProvince = region[Constants.ZERO]
                    resolvedCity = region[Constants.ONE]
                    if (region.size > Constants.TWO) resolvedDistrict = region[Constants.TWO]
                    hasRegion = true
                }
            }

            // A missing user or user id throws here through !!, which the catch turns into FAIL.
            val result = repository.messageService.queryList(hasRegion, user!!.id!!, resolvedProvince, resolvedCity, resolvedDistrict, gender, pageSize, keyword)

            if (result?.code == null || result.code != Constants.SUCCESS) {
                // postValue is safe to call from any thread, so no dispatcher switch is needed on
                // any path.
                repository.messages.postValue(RV(false, Constants.FAIL, null))
                return
            }
            // result.data is passed on as returned and may be null or empty on success.
            repository.messages.postValue(RV(true, Constants.SUCCESS, result.data))
        } catch (error: Exception) {
            val code = if (error is IOException) Constants.NETWORK_FAIL else Constants.FAIL
            repository.messages.postValue(RV(false, code, null))
        }
    }
}
