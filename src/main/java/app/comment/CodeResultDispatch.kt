/*
 * Turns a finished server response into a plain success or failure callback with no payload;
 * CommentMinusPraiseJob calls it on the main thread.
 */
package app.comment

import app.talk.CommentLikeCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

class CodeResultDispatch(
    private val result: ResultVo<*>,
    private val callback: CommentLikeCallback
) {
    suspend fun invoke() {
        // Only a code equal to Constants.SUCCESS yields true; a null code takes the failure
        // branch.
        if (result.code == null || result.code != Constants.SUCCESS) {
            callback.invoke(RV(false, Constants.FAIL, null))
        } else {
            callback.invoke(RV(true, Constants.SUCCESS, null))
        }
    }
}
