/*
 * Reports a caught exception to an ExistingPortraitCallback as a failed RV with null data:
 * NETWORK_FAIL for an IOException, FAIL for anything else.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException
import register.ExistingPortraitCallback

internal class ErrorResultCallback(
    private val exception: Exception,
    private val callback: ExistingPortraitCallback
) {
    fun run() {
        if (exception is IOException) {
            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
