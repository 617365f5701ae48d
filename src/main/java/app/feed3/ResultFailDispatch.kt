/*
 * Reports failure by handing the callback an RV of false, Constants.FAIL and null data.
 */
package app.feed3

import app.callback2.HostLambda
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class ResultFailDispatch(val callback: HostLambda) {
    fun run() {
        val rv: RV<*> = RV<Any>(false, Constants.FAIL, null)
        callback(rv)
    }
}
