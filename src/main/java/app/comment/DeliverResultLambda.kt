/*
 * Turns a server response into a callback result: only a code equal to SUCCESS yields true with
 * the response data, while a null or any other code yields false, FAIL and null data.
 */
package app.comment

import app.talk.CommentListCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class DeliverResultLambda(
    private val result: ResultVo<*>,
    private val callback: CommentListCallback
) {
    suspend operator fun invoke() {
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback(RV(false, Constants.FAIL, null))
        } else {
            callback(RV(true, Constants.SUCCESS, result.data))
        }
    }
}
