/*
 * Converts a server result held in a Ref.ObjectRef into an RV for the callback, and forwards the
 * payload only on success.
 */
package app.comment

import app.talk.LocationTextCallback
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import kotlin.jvm.internal.Ref

/**
 * 数据的结果传递器
 */
class DataResultDelivery(
    private val ref: Ref.ObjectRef<ResultVo<*>>,
    private val callback: LocationTextCallback
) {
    fun deliver() {
        // Only an exact SUCCESS code counts; every other code yields FAIL with null data.
        when (ref.element.code) {
            Constants.SUCCESS -> {
                val data = ref.element.data
                callback(RV(true, Constants.SUCCESS, data))
            }
            else -> {
                callback(RV(false, Constants.FAIL, null))
            }
        }
    }
}
