/*
 * Maps a comment-list ResultVo to an RV for CommentListCallback2. Any code other than SUCCESS
 * becomes a FAIL RV with no data. Otherwise result.data is passed through unchanged with the
 * SUCCESS code.
 */
package app.comment

import app.talk.CommentListCallback2
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal class DataResultLambda(
    private val result: ResultVo<*>,
    private val callback: CommentListCallback2
) {
    operator fun invoke() {
        checkSuccess()
    }

    /**
     * 检查返回码
     */
    private fun checkSuccess() = when {
        result.code != Constants.SUCCESS ->
            callback.invoke(RV(false, Constants.FAIL, null))
        else -> {
            val data = result.data
            callback.invoke(RV(true, Constants.SUCCESS, data))
        }
    }
}
