/*
 * Converts a service ResultVo into an RV for the callback. It reports success only when the code
 * equals SUCCESS, and it never forwards the result's payload.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultCodeDispatch(
    private val result: ResultVo<*>,
    private val callback: (RV<*>) -> Unit,
) {
    operator fun invoke() {
        val resultCode = result.code
        // Any other code, whatever its value, collapses to FAIL.
        if (resultCode != Constants.SUCCESS) {
            callback(RV<Any?>(false, Constants.FAIL, null))
        } else {
            callback(
                RV<Any?>(
                    true,
                    Constants.SUCCESS,
                    null,
                )
            )
        }
    }
}
