/*
 * Turns a server ResultVo into an RV for the upload callback. It reports success with the result
 * data only when the code equals SUCCESS; otherwise it reports FAIL with no data.
 */
package app.chat

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class PraiseCallback(private val result: ResultVo<*>,
                     private val callback: ChatUploadTask) {
    fun run() {
        if (null == result.code || result.code != Constants.SUCCESS) {
            callback.invoke(RV<Any>(false, Constants.FAIL, null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS, result.data))
        }
    }
}
