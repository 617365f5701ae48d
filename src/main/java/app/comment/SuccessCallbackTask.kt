/*
 * Applies the same success check as ResultCallbackTask, delivering to a comment list callback.
 */
package app.comment

import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import app.talk.CommentListCallback

class SuccessCallbackTask(private val result: ResultVo<*>, private val callback: CommentListCallback) {
    fun run() {
        val code = result.code
        // A null code counts as failure; on SUCCESS the data is forwarded as is, even when null.
        if (code == null || code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
            return
        }
        val data = result.data
        callback.invoke(RV(true, Constants.SUCCESS, data))
    }
}
