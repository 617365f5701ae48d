/*
 * Turns a ResultVo into an RV for a PhoneLoginCallback. A code equal to Constants.SUCCESS forwards
 * the response data with SUCCESS. A null or any other code sends FAIL with null data.
 */
package app.member

import app.login.PhoneLoginCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal class ResultCallbackForwarder(
    private val response: ResultVo<*>,
    private val callback: PhoneLoginCallback
) {
    fun run() {
        if (response.code == null || response.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
            return
        }
        callback.invoke(
            RV(
                true,
                Constants.SUCCESS,
                response.data
            )
        )
    }
}
