/*
 * Maps an exception from comment removal to a failure RV for a CommentDeleteCallback.
 */
package app.comment

import app.talk.CommentDeleteCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

/**
 * 删除评论错误传递器
 */
class RemoveCommentErrorDelivery(
    private val error: Exception,
    private val callback: CommentDeleteCallback
) {
    fun deliver() {
        // IOException subclasses become NETWORK_FAIL; anything else becomes FAIL, with null data
        // in both cases.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
