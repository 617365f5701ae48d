/*
 * Turns a ResultVo into an RV for a VerifyCodeCallback. A SUCCESS code passes true, SUCCESS and
 * the response data. Any other code passes false, FAIL and null.
 */
package app.member

import app.login.VerifyCodeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

suspend fun ResultCallbackCoroutine(vo: ResultVo<*>, callback: VerifyCodeCallback) {

    if (vo.code == Constants.SUCCESS) {
        callback.invoke(
            RV(
                true, Constants.SUCCESS,
                vo.data
            )
        )
    } else {
        callback.invoke(RV(false, Constants.FAIL, null))
    }

}
