/*
 * Sends a generic failure to a NearbyResponseHandler as an RV of false, Constants.FAIL and null
 * data.
 */
package app.feed3

import app.callback2.NearbyResponseHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class FailureResultLambda(private val callback: NearbyResponseHandler) {

    suspend operator fun invoke() {
        callback.invoke(RV(false, Constants.FAIL, null))
    }
}
