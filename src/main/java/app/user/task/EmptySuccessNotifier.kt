/*
 * Always hands the callback a successful RV with Constants.SUCCESS and no data.
 */
package app.user.task

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class EmptySuccessNotifier(private val callback: (RV<Any?>) -> Unit) {
    operator fun invoke() {
        callback(RV(true,Constants.SUCCESS,null))
    }
}
