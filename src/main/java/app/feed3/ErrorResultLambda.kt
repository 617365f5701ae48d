/*
 * Turns a caught exception into a failed RV for a NearbyResponseHandler, always with the flag
 * false and null data.
 */
package app.feed3

import app.callback2.NearbyResponseHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class ErrorResultLambda(private val error: Exception, private val callback: NearbyResponseHandler) {

    suspend operator fun invoke() {
        // IOException and its subclasses map to Constants.NETWORK_FAIL; every other exception maps
        // to Constants.FAIL.
        if (error is IOException)
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        else
            callback.invoke(RV(false, Constants.FAIL, null))
    }
}
