/*
 * Reduces a service ResultVo to an RV for the callback. It reports success only when code equals
 * SUCCESS, otherwise FAIL, and no response data is passed on in either case.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultRelay(
    private val resultVo: ResultVo<*>,
    private val callback: (RV<Any>) -> Unit
) {

    fun run() {
        if (resultVo.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS, null))
        }
    }
}
