/*
 * Turns the ResultVo returned by removeComment into a success or failure RV for a
 * CommentDeleteCallback.
 */
package app.comment

import app.talk.CommentDeleteCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

/**
 * 删除评论结果传递器
 */
class RemoveCommentResultDelivery(
    private val result: ResultVo<*>,
    private val callback: CommentDeleteCallback
) {
    fun deliver() {
        // Only the SUCCESS code reports true; any other code is flattened to FAIL with no data.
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
