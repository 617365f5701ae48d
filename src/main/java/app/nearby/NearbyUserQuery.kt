/*
 * Fetches users near a location from the location service and reports the outcome to a callback as
 * an RV holding a success flag, a status code and the data.
 */
package app.nearby

import app.find.MatchedListCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.location.param.NearByParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * 查询地理位置附近的用户列表，异步返回
 */
class NearbyUserQuery(
    private val locationSource: LocationViewModel,
    private val param: NearByParam,
    private val callback: MatchedListCallback,
) {

    /**
     * Runs the request on the caller's dispatcher and switches to the main thread only to invoke
     * the callback.
     */
    suspend fun query() {
        try {
            val response = locationSource.locationService.queryNearByUser(
                param.province,
                param.city,
                param.district,
                param.gender,
                param.lng,
                param.lat,
                500
            )
            withContext(Dispatchers.Main) {
                // A response whose code is not SUCCESS yields FAIL with null data, discarding any
                // payload.
                if (response.code != Constants.SUCCESS) {
                    callback.invoke(RV(false, Constants.FAIL, null))
                    return@withContext
                }
                callback.invoke(RV(true, Constants.SUCCESS, response.data))
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                // IOExceptions are reported as NETWORK_FAIL; any other exception is reported as
                // FAIL.
                if (ex is IOException) {
                    callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
                    return@withContext
                }
                callback.invoke(RV(false, Constants.FAIL, null))
            }
        }
    }
}
