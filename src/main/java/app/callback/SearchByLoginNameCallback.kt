/*
 * Handles the result of a login-name friend search in the same way as the code search. It closes
 * the loading dialog and opens the personal page when a friend is found; otherwise it shows a
 * message chosen by the kind of failure.
 */
package app.callback

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV
import app.util.ToastUtils

class SearchByLoginNameCallback(private val controller: SearchFriendFragment) : Function1<Any?, kotlin.Unit> {

    override operator fun invoke(bean: Any?) {
        val response = bean as RV<*>

        controller.loadingDialog.dismiss()

        if (response.status) {
            // Null data, or a FriendBean without a friend, counts as no user.
            if ((response.data as FriendBean?)?.friend == null) {
                // Unlike the code search, an empty result here goes through showWarning, not
                // showToast.
                ToastUtils.showWarning(controller.requireActivity(), R.string.user_nothing)
            } else {
                SearchFriendFragment.openPersonalPage(
                    controller,
                    (response.data as FriendBean).friend!!, (response.data as FriendBean).isNewUser
                )
            }
        } else if (response.code == Constants.NETWORK_FAIL) {
            // A failed response is split by code: NETWORK_FAIL gets the network message and any
            // other code gets the generic failure message.
            ToastUtils.showToast(controller.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showToast(controller.requireActivity(), R.string.fail_warn)
        }
    }
}
