/*
 * Reports a plain failure (FAIL, no data) to a BlacklistRemoveHandler, on whatever dispatcher the
 * caller runs.
 */
package app.user.task

import app.talk.BlacklistRemoveHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

suspend fun postFailCoroutine(callback: BlacklistRemoveHandler) {
    val rs = RV(
        false,
        Constants.FAIL,
        null
    )
    callback.invoke(rs)
}
