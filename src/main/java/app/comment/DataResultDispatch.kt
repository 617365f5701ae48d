/*
 * Reads a response from a shared Ref holder. It passes the response data to a ResultCallback on
 * success, or sends a failure with no data.
 */
package app.comment

import app.talk.ResultCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import kotlin.jvm.internal.Ref

class DataResultDispatch(
    private val resultRef: Ref.ObjectRef<ResultVo<*>?>,
    private val callback: ResultCallback
) {
    suspend fun invoke() {
        // An empty holder, a null code or any code other than SUCCESS all give RV(false, FAIL,
        // null).
        if (resultRef.element?.code == null || resultRef.element?.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS, resultRef.element?.data))
        }
    }
}
