/*
 * Calls registerPayService.wxRegisterPayment with the pay parameters on the caller's dispatcher,
 * then on the main dispatcher gives the response to WxPayRequestSender, which may start a WeChat
 * payment. Any exception goes to the callback as a failed RV through NetworkFailureNotifier.
 */
package app.member

import androidx.fragment.app.FragmentActivity
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegisterWxPaymentJob(
    private val repository: RegisterPayViewModel,
    private val payParam: RegisterPayParam,
    private val callback: (RV<Any?>) -> Unit,
    private val activity: FragmentActivity
) {
    suspend fun execute() {
        try {
            val result = repository.registerPayService.wxRegisterPayment(payParam)
            // Because this block is inside the try, a throw from WxPayRequestSender is also caught
            // and reported as a failure.
            withContext(Dispatchers.Main) {
                WxPayRequestSender(result, callback, activity).execute()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                NetworkFailureNotifier(e, callback).execute()
            }
        }
    }
}
