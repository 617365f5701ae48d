/*
 * Handles the server result of taking the viewed friend off the blacklist, mirroring the add
 * handler with false values. On success it clears the user's black flag in the user view model,
 * posts a TomoVo to the blacklist view model and unflags the friend. On failure it re-checks the
 * box and shows an error.
 */
package app.talk

import android.widget.CheckBox

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.TomoVo

import app.util.ToastUtils

class BlacklistRemoveHandler(private val fragment: InformationFragment) : (RV<*>) -> Unit {
    override fun invoke(rv: RV<*>) {
        if (rv.status) {
            fragment.userViewModel?.setBlack(fragment.friend?.user?.id, false)
            fragment.blackListViewModel?.postTomo(
                TomoVo(fragment.friend?.user?.id, true, false)
            )
            fragment.friend?.black = false
        } else {
            (fragment.binding?.thirdView as CheckBox?)?.isChecked = true
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.show(
                    fragment.requireActivity(), R.string.network_fail
                )
            } else {
                ToastUtils.show(
                    fragment.requireActivity(), R.string.fail_remove_blacklist
                )
            }
        }
        // The loading dialog is dismissed on both outcomes.
        fragment.loadingDialog.dismiss()
    }
}
