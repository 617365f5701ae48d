/*
 * Turns a failed data request's exception into a failure RV for a LocationTextCallback.
 */
package app.comment

import app.talk.LocationTextCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

/**
 * 数据错误传递器
 */
class DataErrorDelivery(
    private val error: Exception,
    private val callback: LocationTextCallback
) {
    fun deliver() {
        // Any IOException subclass is reported as NETWORK_FAIL; every other exception becomes
        // FAIL.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
