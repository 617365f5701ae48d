/*
 * Converts a server ResultVo to an RV: only a code equal to Constants.SUCCESS forwards its data as
 * success, and a null or any other code reports failure.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class ResultNotifier(
    private val result: ResultVo<*>,
    private val callback: (RV<*>) -> Unit
) {
    fun send() {
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback(RV(false, Constants.FAIL, null))
        } else {
            callback(RV(true, Constants.SUCCESS, result.data))
        }
    }
}
