/*
 * Reports only whether a request succeeded. A Constants.SUCCESS code gives a successful RV and any
 * other code a failed one; the response data is dropped in both cases.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class SuccessNotifier(private val resultVo: ResultVo<*>,
                      private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke() {
        if (resultVo.code == Constants.SUCCESS) {
            //成功
            callback(RV(true, Constants.SUCCESS,null))
        } else {
            callback(RV(false, Constants.FAIL ,null ))
        }
    }
}
