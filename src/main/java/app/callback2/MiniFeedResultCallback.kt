/*
 * Finishes a mini feed publish for PublishFragment. The progress dialog is dismissed first on
 * every outcome, and then success calls onSuccess. The over-limit code shows the over_limit hint
 * through permissionChecker, a network failure shows the network toast, and any other code shows
 * the generic failure toast.
 */
package app.callback2

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class MiniFeedResultCallback(
    private val host: PublishFragment
) : Function1<RV<*>, Unit> {
    override fun invoke(rv: RV<*>) {
        with(host) {
            progressDialogHelper.dismiss()
            if (rv.status) {
                onSuccess()
            } else {
                when (rv.code) {
                    Constants.MINI_FEED_OVER -> {
                        permissionChecker?.hintText = getString(R.string.over_limit)
                        permissionChecker?.showHint(requireSupportFragmentManager())
                    }
                    Constants.NETWORK_FAIL -> {
                        ToastUtils.showToast(requireActivity(), R.string.network_fail)
                    }
                    else -> {
                        ToastUtils.showToast(requireActivity(), R.string.fail_warn)
                    }
                }
            }
        }
    }
}
