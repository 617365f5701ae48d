/*
 * Fetches one page of recommended mini feeds, caches it and reports the outcome to the callback on
 * the main thread. A saved recommend district with two or more parts overrides the constructor's
 * region, and gender and user come from shared preferences. Returned feeds are marked from the
 * friend store and stored in page order in one transaction, while an empty page clears the cache.
 * Two try blocks map IOException to NETWORK_FAIL and other errors to FAIL.
 */
package app.feed3

import android.app.Application
import android.content.Context
import app.callback2.RefreshUsersCallback
import app.util.JsonMapper
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.db.MiniFeedDB
import com.telratia.koalas.entity.MiniFeedE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

internal class RecommendFeedQueryTask(
    private val province: String?,
    private val city: String?,
    private val district: String?,
    private val owner: MiniFeedViewModel,
    private val pageToken: String,
    private val callback: RefreshUsersCallback
) {

    private val pageSize = 20
    suspend fun run() {
        val result: ResultVo<*>?
        try {
            val gender = owner.getApplication<Application>()
                .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getInt("SQUARE_GENDER_KEY", Constants.GIRL)
            val userString = owner.getApplication<Application>()
                .getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
                .getString("USER_KEY", null)
            // A missing USER_KEY gives a null user; user?.id!! below then throws a
            // NullPointerException, which the catch reports as FAIL.
            val user = if (userString == null) null
            else JsonMapper.fromJson(userString, UserVo::class.java)
            val localDistrict =
                owner.getApplication<Application>()
                    .getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
                    .getString("RECOMMEND_DISTRICT_KEY", null)
                    ?.let {
                        JsonMapper.fromJson(
                            it,
                            CityDistrictVo::class.java
                        )
                    }
            var region = localDistrict?.region
            var hasDistrict = false
            var provinceParam = province
            var cityParam = city
            var districtParam = district
            // A saved recommend district replaces the given region
            if (!region.isNullOrEmpty() && region.size > Constants.ONE) {
                hasDistrict = true
                provinceParam = region[Constants.ZERO]
                cityParam = region[Constants.ONE]
                // Example: region [A, B] gives province A, city B and no district; [A, B, C] also
                // sets district C; a one-part region keeps the constructor values.
                districtParam = if (region.size > Constants.TWO) region[Constants.TWO] else null
            }
            result = owner.miniFeedService.queryRecommendList(
                hasDistrict,
                user?.id!!,
                provinceParam, cityParam, districtParam,
                gender, pageSize, pageToken
            )
        } catch (e: Exception) {
            // Every callback call runs on the main thread through withContext, because run itself
            // may be on a background dispatcher.
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback.invoke(
                        RV(false, Constants.NETWORK_FAIL, null)
                    )
                } else {
                    callback.invoke(
                        RV(false, Constants.FAIL, null)
                    )
                }
            }
            return
        }
        try {
            // A null result, a null code or any code other than SUCCESS is reported as FAIL and
            // leaves the cache untouched.
            if (result?.code == null || result.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    callback.invoke(
                        RV(false, Constants.FAIL, null)
                    )
                }
                return
            }
            // A null data field yields a null list rather than an error.
            val data = result.data as List<MiniFeedInfoVo>?
            val miniFeedList = data?.let { miniFeedDataList ->
                val miniFeeds = ArrayList<MiniFeedInfoVo>()
                // Each feed from a stored friend is marked tomo and takes the friend's black flag
                // before caching, so cached and returned feeds match.
                for (feedData in miniFeedDataList) {
                    val friendE =
                        owner.friendStorage.getByUserId(feedData.user?.id)
                    if (friendE != null) {
                        feedData.tomo = true
                        feedData.black = friendE.black
                    }
                    miniFeeds.add(feedData)
                }
                miniFeeds
            }
            if (!miniFeedList.isNullOrEmpty()) {
                // The index becomes the stored order; for example, the third feed on the page is
                // saved with 2.
                val entities =
                    miniFeedList.mapIndexed { index, next ->
                        MiniFeedE(
                            next.user?.id,
                            JsonMapper.gson.toJson(next),
                            index
                        )
                    }
                        .toList()
                // Wrapping saveAndClear in one Room transaction makes its writes commit or roll
                // back together.
                MiniFeedDB.INSTANCE.runInTransaction(Runnable { owner.miniFeedStorage.saveAndClear(entities) })
            } else {
                // An empty or null page empties the cache rather than keeping older feeds.
                owner.miniFeedStorage.clear()
            }
            withContext(Dispatchers.Main) {
                callback.invoke(
                    RV(true, Constants.SUCCESS, miniFeedList)
                )
            }
        } catch (e: Exception) {
            // Errors during enrichment or storage are reported like request errors: IOException as
            // NETWORK_FAIL, anything else as FAIL.
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback.invoke(
                        RV(false, Constants.NETWORK_FAIL, null)
                    )
                } else {
                    callback.invoke(
                        RV(false, Constants.FAIL, null)
                    )
                }
            }
        }
    }
}
