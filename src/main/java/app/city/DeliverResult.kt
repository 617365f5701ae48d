/*
 * Turns a response code into a success or failure RV for the callback.
 */
package app.city

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

/**
 * Desc:
 *  Process the network response.
 *
 */
internal inline fun DeliverResult(
        vo: ResultVo<*>,
        crossinline callback: (RV<Any?>) -> Unit
) {
    when (vo.code) {
        // Response data is dropped, so the RV always carries null.
        Constants.SUCCESS ->
            callback(RV<Any?>(true, Constants.SUCCESS, null))
        else ->
            callback(RV<Any?>(false, Constants.FAIL, null))
    }
}
