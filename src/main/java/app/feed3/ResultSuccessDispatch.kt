/*
 * Hands the callback an RV of true, Constants.SUCCESS and the ResultVo's data; the ResultVo's own
 * code is not passed on.
 */
package app.feed3

import app.callback2.HostLambda
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultSuccessDispatch(val callback: HostLambda, val result: ResultVo<*>) {
    fun run() {
        val rv: RV<*> = RV(true, Constants.SUCCESS, result.data)
        callback(rv)
    }
}
