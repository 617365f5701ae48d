/*
 * Hands the callback a successful RV carrying only the server result's data; the result's own code
 * is not checked here.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import app.callback2.NearbyResponseHandler

internal class DeliverDataCallbackTask(
    private val callback: NearbyResponseHandler,
    private val response: ResultVo<*>
) {
    suspend fun run() {
        callback.invoke(
            RV(true, Constants.SUCCESS, response.data)
        )
    }
}
