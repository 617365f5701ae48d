/*
 * Fetches one page of talk messages from the message service, mirrors it into local storage and
 * reports the outcome to a TalkListObserver on the main dispatcher. Gender, the logged-in user and
 * an optional stored talk district are read from shared preferences through the repository's
 * Application. A usable stored district replaces the region given to the constructor. Every
 * exception, including a missing user, ends as a failed RV whose code separates IOException from
 * other errors.
 */
package app.feed3

import android.app.Application
import android.content.Context
import app.callback2.TalkListObserver
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.db.TalkMessageDB
import com.telratia.koalas.entity.TalkMessageE
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTalkMessagesLambda(
    private val province: String?,
    private val city: String?,
    private val district: String?,
    private val repository: TalkStorageViewModel,
    private val keyword: String,
    private val callback: TalkListObserver
) {
    /**
     * Sent with every query; no page number is passed, so each call asks for the same page.
     */
    private val pageSize = 20

    suspend fun load() {
        try {
            var resolvedProvince = province
            var resolvedCity = city
            var resolvedDistrict: String? = district
            val gender = repository.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getInt("TALK_GENDER_KEY", Constants.GIRL)
            val user = repository.getApplication<Application>().getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)?.let { json -> JsonUtils.fromJson(json, UserVo::class.java) }
            val district = repository.getApplication<Application>().getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE).getString("TALK_DISTRICT_KEY", null)?.let { json -> JsonUtils.fromJson(json, CityDistrictVo::class.java) }

            // A stored talk district replaces the given region
            var hasRegion = false
            // The stored list counts only when its size exceeds Constants.ONE. It then supplies
            // province and city, and the district comes from it only when the size exceeds
            // Constants.TWO. Otherwise the district is cleared to null, even if one was given.
            district?.region?.let { region ->
                if (region.isNotEmpty() && region.size > Constants.ONE) {
                    resolvedProvince = region[Constants.ZERO]
                    resolvedCity = region[Constants.ONE]
                    resolvedDistrict = if (region.size > Constants.TWO) region[Constants.TWO] else null
                    hasRegion = true
                }
            }

            // hasRegion tells the service that the region came from the stored district. The !!
            // operators throw NullPointerException when no user or user id is stored, and the
            // catch below reports that as FAIL.
            val result = repository.messageService.queryList(hasRegion, user!!.id!!, resolvedProvince, resolvedCity, resolvedDistrict, gender, pageSize, keyword)

            if (result?.code == null || result.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) { callback.invoke(RV(false, Constants.FAIL, null)) }
                return
            }

            // A null or empty page clears stored messages, so old entries do not outlive an empty
            // result.
            if (result.data == null || result.data!!.isEmpty()) {
                repository.storage.clear()
            } else {
                // Each row keeps the item id, the item's JSON form and its position within this
                // page.
                val entities = result.data!!.mapIndexed { index, item -> TalkMessageE(item.id, JsonUtils.gson.toJson(item), index) }
                // Writes every row inside a single database transaction.
                TalkMessageDB.INSTANCE.runInTransaction { repository.storage.saveAll(entities) }
            }
            // The success path hands the whole result to DataResultLambda, on the main dispatcher
            // like every other callback here.
            withContext(Dispatchers.Main) { DataResultLambda(callback, result).invoke() }
        } catch (error: Exception) {
            withContext(Dispatchers.Main) {
                val code = if (error is IOException) Constants.NETWORK_FAIL else Constants.FAIL
                callback.invoke(RV(false, code, null))
            }
        }
    }
}
