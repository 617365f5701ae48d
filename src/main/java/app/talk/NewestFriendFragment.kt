package app.talk

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * Result of a friend report (the name FriendReportFragment gives it): the loading dialog closes;
 * on success a hint confirms the report and the report screen closes, on failure a hint says why.
 */
class NewestFriendFragment(private val fragment: FriendReportFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        fragment.loader.dismiss()
        if (rv.status) {
            ToastUtils.show(fragment.requireActivity(), R.string.report_commit_success)
            fragment.dismiss()
        } else if (rv.code == Constants.NETWORK_FAIL) {
            ToastUtils.show(fragment.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.show(fragment.requireActivity(), R.string.fail_warn)
        }
    }
}
