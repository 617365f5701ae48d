/*
 * Maps an exception to a failure RV for a CommentPraiseCallback.
 */
package app.comment

import app.talk.CommentPraiseCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

/**
 * 错误传递器
 */
class GenericErrorDelivery(
    private val error: Exception,
    private val callback: CommentPraiseCallback
) {
    fun deliver() {
        // IOException and its subclasses become NETWORK_FAIL; anything else becomes FAIL, with no
        // data in either case.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
