/*
 * Queries an order's status with a suspend call and hands the mapped RV to the callback on the
 * main dispatcher, whether the call returns or throws.
 */
package app.member

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderStatusCoroutine(
    private val services: UserViewModel,
    private val orderNo: String,
    private val callback: (com.telratia.koalas.bean.RV<Any?>) -> Unit,
) {
    /**
     * Must be called from a coroutine; the service call runs on the caller's dispatcher, and only
     * the mapping and the callback switch to Main.
     */
    suspend fun run() {
        try {
            val vo = services.registerPayService.orderStatus(orderNo)
            withContext(Dispatchers.Main) { OrderResultMapper(vo, callback).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { OrderErrorMapper(e, callback).run() }
        }
    }
}
