/*
 * Reacts to the response of a submitted complaint: a successful RV closes the ReportDialogFragment
 * and passes dialog.complaint?.data to onComplaintSuccess on listBinding.
 */
package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class ComplaintSubmitHandler(
    val dialog: ReportDialogFragment
) : (Any) -> Unit {
    override fun invoke(o: Any) {// 投诉请求的回调
        // The argument must be an RV; any other type makes this cast throw.
        val rv = o as RV<*>
        if (rv.status) {
            dialog.dismiss()
            dialog.listBinding?.onComplaintSuccess(dialog.complaint?.data)
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showError(dialog.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showError(dialog.requireActivity(), R.string.fail_warn)
            }
        }
    }
}
