/*
 * Passes a failed result with the general fail code and no data to the callback.
 */
package app.user.task

import app.ui.MiniFeedDeleteCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

internal class ReportFailure(private val callback: MiniFeedDeleteCallback) {
    operator fun invoke() {
        callback(RV(false, Constants.FAIL, null))
    }
}
