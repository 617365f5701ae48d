/*
 * Converts a ResultVo into an RV: a SUCCESS code passes result.data on as a success, while any
 * other or null code gives FAIL with no data.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultMapper(
    private val result: ResultVo<*>,
    private val callback: (RV<Any?>) -> Unit
) {
    fun execute() {
        if (result.code != null && result.code == Constants.SUCCESS) {
            callback(RV(true, Constants.SUCCESS, result.data))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
