/*
 * Reports a plain success (SUCCESS, no data) to a BlacklistRemoveHandler, the counterpart of
 * postFailCoroutine.
 */
package app.user.task

import app.talk.BlacklistRemoveHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

suspend fun postSuccessCoroutine(callback: BlacklistRemoveHandler) {
    val successResponse = RV(true, Constants.SUCCESS, null)
    callback.invoke(successResponse)
}
