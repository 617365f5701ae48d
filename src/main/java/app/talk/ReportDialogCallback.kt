/*
 * Reacts to a report request's RV result: success closes the fragment and toasts success, a
 * NETWORK_FAIL code or other failure toasts an error, and the fragment's loader is dismissed in
 * every case.
 */
package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class ReportDialogCallback(val fragment: FriendReportFragment) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        when {
            rv.status -> {
                fragment.dismiss()
                ToastUtils.showSuccess(fragment.requireActivity(), R.string.report_ok)
            }
            rv.code == Constants.NETWORK_FAIL -> ToastUtils.showError(fragment.requireActivity(), R.string.network_fail)
            else -> ToastUtils.showError(fragment.requireActivity(), R.string.fail_warn)
        }
        fragment.loader.dismiss()
    }
}
