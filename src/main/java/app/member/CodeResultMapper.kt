/*
 * Maps a ResultVo's status code to a data-free RV for the callback; only Constants.SUCCESS yields
 * a successful result.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class CodeResultMapper(
    private val vo: ResultVo<*>,
    private val callback: (RV<Any?>) -> Unit,
) {
    fun run() {
        if (vo.code != Constants.SUCCESS) {
            // A failure keeps the server's own code, or Constants.FAIL when that code is null.
            callback(RV(false, vo.code ?: Constants.FAIL, null))
        } else {
            callback(RV(true, Constants.SUCCESS, null))
        }
    }
}
