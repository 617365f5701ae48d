/*
 * Handles a request result the same way as PaymentResultHandler: on a false status it toasts a
 * network or payment failure by code, then dismisses the fragment's payTracker.
 */
package app.ui

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.util.ToastUtils

class RequestResultHandler(private val fragment :RechargePayFragment):(Any?)->Unit {
    override fun invoke(result: Any?) {
        val rv = result as RV<*>
        if (!rv.status) {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(fragment.requireActivity(), R.string.pay_fail)
            }
        }
        fragment.payTracker.dismiss()
    }
}
