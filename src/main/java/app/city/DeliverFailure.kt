package app.city

import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * Desc:
 *  Reports a failure to the callback.
 *
 */
internal inline fun DeliverFailure(crossinline callback: (RV<Any?>) -> Unit) {
    callback(RV<Any?>(false, Constants.FAIL, null))
}
