/*
 * Wraps a list in a successful RV with the SUCCESS code and hands it to the callback; an empty
 * list is passed as it is.
 */
package app.feed3

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class SuccessListDispatch(
    private val callback: (RV<*>) -> Unit,
    private val data: List<*>,
) {
    operator fun invoke() {
        val rv = RV<List<*>?>(
            true,
            Constants.SUCCESS,
            data,
        )
        callback(rv)
    }
}
