/*
 * Handles the result of a complaint submission: success closes the report dialog and passes the
 * complaint's data to the list binding's onComplaintSuccess, failure shows a network or generic
 * failure message.
 */
package app.talk

import app.util.showMessage
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlin.Unit

class ComplaintResultCallback(
    val fragment: ReportDialogFragment,
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.dismiss()
            // With no listBinding nothing is notified; with no complaint, null is passed.
            fragment.listBinding?.onComplaintSuccess(fragment.complaint?.data)
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                fragment.requireActivity().showMessage(R.string.network_fail)
            } else {
                fragment.requireActivity().showMessage(R.string.fail_warn)
            }
        }
    }
}
