/*
 * Handles the result of a user-code friend search. It closes the loading dialog, then opens the
 * found user's personal page, or shows a toast for no user, a network failure or any other
 * failure.
 */
package app.callback

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.FriendBean
import com.telratia.koalas.bean.RV
import app.util.ToastUtils

class SearchByCodeCallback(private val controller: SearchFriendFragment) : Function1<Any?, kotlin.Unit> {

    override operator fun invoke(bean: Any?) {
        val response = bean as RV<*>

        // Closed before branching, so every outcome dismisses the dialog.
        controller.loadingDialog.dismiss()

        if (response.status) {
            val hasUserBean = response.data as FriendBean?
            if (hasUserBean?.friend == null) {
                ToastUtils.showToast(controller.requireActivity(), R.string.user_nothing)
            } else {
                // After the null check on friend, hasUserBean and friend pass as non-null together
                // with isNewUser.
                SearchFriendFragment.openPersonalPage(
                    controller,
                    hasUserBean.friend,
                    hasUserBean.isNewUser
                )
            }
        } else if (response.code == Constants.NETWORK_FAIL) {
            ToastUtils.showToast(controller.requireActivity(), R.string.network_fail)
        } else {
            ToastUtils.showToast(controller.requireActivity(), R.string.fail_warn)
        }
    }
}
