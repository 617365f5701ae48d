/*
 * Callback for a pay request: on failure it shows a network or retry message on the pay fragment's
 * activity, and in every case it dismisses that fragment's loading dialog.
 */
package register

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import app.util.ToastUtils

 class PayFailCallback(private val paySlideFragment: RegisterPayFragment) : (RV<*>) -> Unit {
     override fun invoke(rv: RV<*>) {
         if (!rv.status) {
             if (rv.code == Constants.NETWORK_FAIL) {
                 ToastUtils.showMessage(paySlideFragment.requireActivity(),R.string.network_fail)
             } else {
                 ToastUtils.showMessage(paySlideFragment.requireActivity(),R.string.pay_fail_retry)
             }
         }
         paySlideFragment.loadingDialog.dismiss()
     }

}
