/*
 * Reduces a ResultVo to an RV for a CropSaveRetryCallback; any code other than SUCCESS becomes
 * FAIL.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import app.ui.CropSaveRetryCallback

class ResultRelayM(
    private val resultVo: ResultVo<*>,
    private val callback: CropSaveRetryCallback,
) {

    fun run() {

        if (resultVo.code != Constants.SUCCESS) {

            callback.invoke(RV(false, Constants.FAIL, null))

        } else {

            // Unlike ResultRelay and ResultRelayG, this passes resultVo.data on when the result
            // succeeds.
            callback.invoke(RV(true, Constants.SUCCESS, resultVo.data))
        }
    }
}
