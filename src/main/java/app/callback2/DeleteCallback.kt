/*
 * Handles the result of a delete request for TalkFragment. A successful RV does nothing here. A
 * failure shows the network toast when the code is NETWORK_FAIL and the delete warning for any
 * other code.
 */
package app.callback2

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class DeleteCallback(
    private val owner: TalkFragment
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val result = data as RV<*>
        if (!result.status) {
            if (result.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(owner.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(owner.requireActivity(), R.string.delete_warn)
            }
        }
    }
}
