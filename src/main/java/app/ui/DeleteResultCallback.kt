/*
 * Handles the result of a delete request for the mini feed screen. On success it reloads the feeds
 * and closes the dialog; otherwise it shows a network or delete warning toast.
 */
package app.ui

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class DeleteResultCallback(
    private val fragment: MiniFeedFragment
) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.loadMiniFeeds()
            fragment.dialogHelper.dismiss()
        } else if (rv.code == Constants.NETWORK_FAIL) {
            ToastUtils.showWarnToast(fragment.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showWarnToast(fragment.requireActivity(), R.string.delete_warn)
        }
    }
}
