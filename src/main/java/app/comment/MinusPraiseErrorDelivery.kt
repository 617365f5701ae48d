/*
 * Maps an exception from the minus-praise call to a failure RV for a ReplyPraiseCallback.
 */
package app.comment

import app.talk.ReplyPraiseCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.io.IOException

/**
 * 取消点赞错误传递器
 */
class MinusPraiseErrorDelivery(
    private val error: Exception,
    private val callback: ReplyPraiseCallback
) {
    fun deliver() {
        // IOException subclasses give NETWORK_FAIL; other exceptions, including null-assertion
        // failures from MinusPraiseTask, give FAIL.
        if (error is IOException) {
            callback(RV(false, Constants.NETWORK_FAIL, null))
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
