/*
 * Loads one page of recommended mini-feed posts and hands the outcome to the caller only through
 * MiniFeedViewModel.resultData. It reads the gender filter, the saved user and a saved recommend
 * district from shared preferences, may replace the requested region with that district, queries
 * the service, then marks posts whose authors are stored friends. Failures post Constants.FAIL, or
 * Constants.NETWORK_FAIL for an IOException.
 */
package app.feed3

import android.app.Application
import android.content.Context
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.CityDistrictVo
import com.telratia.koalas.bean.talk.MiniFeedInfoVo
import com.telratia.koalas.bean.user.UserVo
import java.io.IOException

class RecommendListLoader(
    private val province: String?,
    private val city: String?,
    private val district: String?,
    private val viewModel: MiniFeedViewModel,
    private val lastId: String
) {
    /**
     * Passed to the service together with lastId on every call.
     */
    private val pageSize = 20

    suspend operator fun invoke() {
        try {
            var pc = province
            var c = city
            var pct = district
            val context = viewModel.getApplication<Application>()
            // The gender filter falls back to Constants.GIRL when none is saved.
            val g = context.getSharedPreferences("USER_HELPER",
                    Context.MODE_PRIVATE).getInt("SQUARE_GENDER_KEY", Constants.GIRL)
            val json = context.getSharedPreferences("USER_HELPER",
                    Context.MODE_PRIVATE).getString("USER_KEY", null)
            val me = if (json != null) JsonUtils.fromJson(json, UserVo::class.java) else null
            val cdVoJson = context.getSharedPreferences("DATA_HELPER",
                    Context.MODE_PRIVATE).getString("RECOMMEND_DISTRICT_KEY", null)
            val cdVo = if (cdVoJson != null)
                JsonUtils.fromJson(cdVoJson, CityDistrictVo::class.java) else null
            val r = cdVo?.region
            // A saved recommend district replaces the requested region
            val fixSquareData = if (r != null && r.isNotEmpty() && r.size > Constants.ONE) {
                pc = r[Constants.ZERO]
                c = r[Constants.ONE]
                // With a saved region of three entries all three replace the request; with only
                // two, the district becomes null rather than keeping the requested one.
                pct = if (r.size > Constants.TWO) r[Constants.TWO] else null
                true
            } else false
            // When no user is saved, me?.id!! throws; the catch then posts Constants.FAIL because
            // that exception is not an IOException.
            val result = viewModel.miniFeedService.queryRecommendList(
                    fixSquareData, me?.id!!, pc, c, pct, g, pageSize, lastId)
            if (result?.code == null || result.code!! != Constants.SUCCESS) {
                viewModel.resultData.postValue(RV(false, Constants.FAIL, null))
                return
            }
            val list = result.data
            var l: List<MiniFeedInfoVo>? = null
            // A null data list leaves l null, so success is still posted, with null data.
            list?.let {
                l = it.map { m ->
                    val friend = viewModel.friendStorage.getByUserId(m.user?.id)
                    // Posts whose author matches a stored friend get tomo set and the friend's
                    // black flag copied; other posts pass through unchanged.
                    if (friend != null) {
                        m.tomo = true
                        m.black = friend.black
                    }
                    m
                }
            }
            viewModel.resultData.postValue(RV(true, Constants.SUCCESS, l))
        } catch (e: Exception) {
            if (e is IOException)
                viewModel.resultData.postValue(RV(false, Constants.NETWORK_FAIL, null))
            else viewModel.resultData.postValue(RV(false, Constants.FAIL, null))
        }
    }
}
