/*
 * Queries nearby users, caches the returned list locally and reports the outcome to a
 * NearbyResponseHandler. The query and storage writes run in the caller's context; only the
 * callbacks switch to Dispatchers.Main.
 */
package app.feed3

import app.callback2.NearbyResponseHandler
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.location.param.NearByParam
import com.telratia.koalas.db.NearUserDB
import com.telratia.koalas.entity.NearUserE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NearbyUsersLoader(
    private val viewModel: NearUserViewModel,
    private val param: NearByParam,
    private val callback: NearbyResponseHandler
) {

    suspend operator fun invoke() {
        try {
            val result = viewModel.locationService.queryNearByUser(
                    param.province, param.city, param.district, param.gender,
                    param.lng, param.lat, 500)
            // A missing or non-success code reports failure and returns before the cache is
            // touched.
            if (result.code == null || result.code!! != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    FailureResultLambda(callback).invoke()
                }
                return
            }
            val nearList = result.data
            if (nearList != null && nearList.isNotEmpty()) {
                // Each item is stored as its JSON together with its list index, so three items get
                // positions 0, 1 and 2.
                val es = nearList.mapIndexed { i, item ->
                    NearUserE(null, JsonUtils.gson.toJson(item), i)
                }
                NearUserDB.INSTANCE.runInTransaction { viewModel.nearUserStorage.saveNearUser(es) }
            } else viewModel.nearUserStorage.clear()
            withContext(Dispatchers.Main) {
                DeliverDataCallbackTask(callback, result).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ErrorResultLambda(e, callback).invoke()
            }
        }
    }
}
