/*
 * Passes a successful result with the success code and no data to the callback.
 */
package app.user.task

import app.ui.MiniFeedDeleteCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

internal class ReportSuccess(private val callback: MiniFeedDeleteCallback) {
    operator fun invoke() {
        callback(RV(true, Constants.SUCCESS, null))
    }
}
