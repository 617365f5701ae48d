/*
 * Reports a finished request to the callback. When the result code equals Constants.SUCCESS it
 * passes on the response data; otherwise it sends a failed RV with null data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class DataNotifier(private val resultVo: ResultVo<*>, private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke() {
        if (resultVo.code == Constants.SUCCESS) {
            //成功
            val data: Any? = resultVo.data
            callback(RV(true, Constants.SUCCESS,data))
        } else {
            callback(RV(false, Constants.FAIL ,null ))
        }
    }
}
