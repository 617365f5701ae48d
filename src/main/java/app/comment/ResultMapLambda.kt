/*
 * Maps a comment-send ResultVo to an RV for CommentSendCallback. Any non-SUCCESS code becomes a
 * FAIL RV with null data, while SUCCESS passes result.data through.
 */
package app.comment

import app.talk.CommentSendCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

internal class ResultMapLambda (
    private val  result :ResultVo<*>,
    private val  callback :CommentSendCallback) {
        operator fun invoke() =  when {
            result.code != Constants.SUCCESS ->
                    callback.invoke(RV(false, Constants.FAIL, null))
                else -> {
                    val data = result.data
                    callback.invoke(RV(true, Constants.SUCCESS,data))
                }
            }

}
