package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * Result callback for a reply report. On success it passes the reported reply to the listener,
 * which marks it as reported.
 */
class ComplaintReportHandler(
    val dialog: ReportDialogFragment
) : (Any) -> Unit {
    override fun invoke(o: Any) {//举报
        val rv = o as RV<*>
        if (rv.status) {
            // The dialog is dismissed only on success. A failure shows a toast and keeps it open.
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
