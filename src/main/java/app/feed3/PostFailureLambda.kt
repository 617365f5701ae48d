/*
 * Turns the exception from a failed call into a failure RV for the host callback: an IOException
 * gives NETWORK_FAIL and any other exception gives FAIL, both with null data.
 */
package app.feed3

import app.callback2.HostLambda
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

class PostFailureLambda(
    private val exception: Exception,
    private val callback: HostLambda
) {

    operator fun invoke() {

        if (exception is IOException) {

            callback.invoke(RV(false, Constants.NETWORK_FAIL, null))

        } else {

            callback.invoke(RV(false, Constants.FAIL, null))
        }
    }
}
