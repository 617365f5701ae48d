/*
 * Turns a server ResultVo into an RV for a function callback: only a code equal to SUCCESS passes
 * the data through; a null or other code gives FAIL with null data.
 */
package app.comment

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultCallbackTask(private val result: ResultVo<*>,
                         private val callback: (RV<Any>) -> Unit) {
    fun run() {
        val code = result.code
        if (code == null || code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
            return
        }
        val data = result.data
        callback.invoke(RV(true, Constants.SUCCESS, data))
    }
}
