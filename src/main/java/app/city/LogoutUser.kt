package app.city

import com.telratia.koalas.api.user.param.ULogoutParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desc:
 *  Sends the undo-logout request for the user and delivers the result on the main thread.
 *
 */
suspend fun TimesViewModel.LogoutUser(
        userId: Long,
        callback: (RV<Any?>) -> Unit
) = try {
    val vo = userService.undoLogoutUser(ULogoutParam(userId))
    withContext(Dispatchers.Main) {
        DeliverResult(vo, callback)
    }
} catch (error: Exception) {
    withContext(Dispatchers.Main) {
        DeliverError(error, callback)
    }
}
