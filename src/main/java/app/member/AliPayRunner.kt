/*
 * Requests a payment from the register pay service and notifies the callback on the main thread.
 * It then passes the returned data string to Alipay's PayTask.payV2. The pay result goes to
 * resultLiveData. A null or non-success code, or any exception, reaches the callback as a failure
 * instead.
 */
package app.member

import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.pay.param.RegisterPayParam
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AliPayRunner(
    private val repository: RegisterPayViewModel,
    private val payParam: RegisterPayParam,
    private val activity: FragmentActivity,
    private val callback: (RV<Any>) -> Unit
) {
    suspend fun run() {
        try {
            val result =
                repository.registerPayService.aliRegisterPayment(payParam)
            if (result.code == null || result.code != Constants.SUCCESS) {
                withContext(Dispatchers.Main) {
                    FailCallbackInvoker(callback).run()
                }
                return
            }
            withContext(Dispatchers.Main) {
                successNotifyCoroutine(callback)
            }
            val alipay = PayTask(activity)
            val result2 = alipay.payV2(result.data as String, true)
            // postValue works from a background thread. Status 9000 posts true, 6001 posts false,
            // and any other status leaves resultLiveData untouched.
            if ("9000" == result2["resultStatus"]) {
                repository.resultLiveData.postValue(true)
            }
            if (result2["resultStatus"] == "6001") {
                repository.resultLiveData.postValue(false)
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                ErrorResultNotifier(ex, callback).run()
            }
        }
    }
}
