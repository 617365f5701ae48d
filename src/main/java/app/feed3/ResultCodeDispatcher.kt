/*
 * Reports a ResultVo to a lambda callback as success only when its code equals Constants.SUCCESS;
 * a null or any other code becomes a plain Constants.FAIL, so the actual code is lost.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultCodeDispatcher(private val result: ResultVo<*>, val callback: (RV<Any?>) -> Unit) {
    fun execute() {
        if(result.code == null || result.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL ,null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS ,null))
        }
    }
}
