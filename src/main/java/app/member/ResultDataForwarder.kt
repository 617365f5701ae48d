/*
 * Same check for an InviteCodeCallback: only a non-null code equal to Constants.SUCCESS forwards
 * response.data with SUCCESS. Anything else reports FAIL without data.
 */
package app.member

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import register.InviteCodeCallback

internal class ResultDataForwarder(
    private val response: ResultVo<*>,
    private val callback: InviteCodeCallback
) {
    fun run() {
        if (response.code == null || response.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
            return
        }
        callback.invoke(
            RV(
                true,
                Constants.SUCCESS,
                response.data
            )
        )
    }
}
