/*
 * Handles a payment result for RegisterPayFragment. On failure it shows a network toast or a retry
 * toast, chosen by the result code. In every case it then dismisses the fragment's loading dialog.
 */
package register

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class PayResultCallback(private val fragment: RegisterPayFragment) : (RV<*>) -> Unit {
    private fun toastForResult(rv: RV<*>) {
        if (rv.status) {
            return
        }
        if (rv.code == Constants.NETWORK_FAIL) {
            ToastUtils.show(fragment.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.show(fragment.requireActivity(), R.string.pay_fail_retry)
        }
    }

    override fun invoke(rv: RV<*>) {
        toastForResult(rv)
        fragment.loadingDialog.dismiss()
    }
}
