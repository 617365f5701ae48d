/*
 * Handles a complaint result the same way as ComplaintResultCallback: success dismisses the report
 * dialog and reports complaint?.data through listBinding's onComplaintSuccess, failure shows a
 * network or generic failure message.
 */
package app.talk

import app.util.showMessage
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlin.Unit

class ComplaintResultRetryCallback(
    val fragment: ReportDialogFragment,
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.dismiss()
            // Skipped when listBinding is null; passes null when complaint is null.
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
