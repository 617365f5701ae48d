/*
 * Gives the same success result as ReportSuccess, but delivers it to an accept-friend callback
 * through invoke.
 */
package app.user.task

import app.ui.AcceptFriendCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

internal class ReportSuccessVariant(private val callback: AcceptFriendCallback) {
    operator fun invoke() {
        callback.invoke(RV(true, Constants.SUCCESS, null))
    }
}
