/*
 * Handles the server result of blacklisting the viewed friend. On success it marks the user as
 * black in the user view model, posts a TomoVo to the blacklist view model and flags the friend.
 * On failure it unchecks the box and shows a network or generic error.
 */
package app.talk

import android.widget.CheckBox

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.TomoVo

import app.util.ToastUtils

class BlacklistAddHandler(private val fragment: InformationFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.userViewModel?.setBlack(fragment.friend?.user?.id, true)
            fragment.blackListViewModel?.postTomo(
                TomoVo(fragment.friend?.user?.id, true, true)
            )
            fragment.friend?.black = true
        } else {
            (fragment.binding?.thirdView as CheckBox?)?.isChecked = false
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.show(
                    fragment.requireActivity(), R.string.network_fail
                )
            } else {
                ToastUtils.show(
                    fragment.requireActivity(), R.string.fail_add_blacklist
                )
            }
        }
        // The loading dialog is dismissed on both outcomes.
        fragment.loadingDialog.dismiss()
    }
}
