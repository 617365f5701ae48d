/*
 * Reduces a ResultVo to a data-free RV for ReplyDeleteHandler. Only the code is checked, giving
 * either SUCCESS or FAIL, and result.data is discarded in both cases.
 */
package app.comment

import app.talk.ReplyDeleteHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal class SimpleResultLambda (
    private val  result :ResultVo<*>,
    private val  callback :ReplyDeleteHandler) {
         operator fun invoke() =  when {
            result.code != Constants.SUCCESS ->
                    callback.invoke(RV<Nothing>(false, Constants.FAIL, null))
                else -> {
                    callback.invoke(RV<Nothing>(true, Constants.SUCCESS, null))
                }
            }
}
