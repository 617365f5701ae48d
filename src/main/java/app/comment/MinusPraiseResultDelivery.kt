/*
 * Turns the ResultVo returned by minusPraise into an RV for a ReplyPraiseCallback, without any
 * payload.
 */
package app.comment

import app.talk.ReplyPraiseCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV

/**
 * 取消点赞结果传递器
 */
class MinusPraiseResultDelivery(
    private val result: ResultVo<*>,
    private val callback: ReplyPraiseCallback
) {
    fun deliver() {
        // Only SUCCESS reports true; every other code reports FAIL, which hides the original code.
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
