/*
 * Maps a ResultVo's code to a success or failure RV for a CommentPraiseCallback and never forwards
 * the payload.
 */
package app.comment

import app.talk.CommentPraiseCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

/**
 * 结果传递器
 */
class GenericResultDelivery(
    private val result: ResultVo<*>,
    private val callback: CommentPraiseCallback
) {
    fun deliver() {
        // Any code but SUCCESS collapses to FAIL, so the caller cannot see the original code.
        when (result.code) {
            Constants.SUCCESS -> {
                callback(RV(true, Constants.SUCCESS, null))
            }
            else -> {
                callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
