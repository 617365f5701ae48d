/*
 * Handles a member-check response for a phone number. On success it posts a DelayedAction after
 * Constants.TWO_HUNDRED_LONG; on failure it shows the data_fail toast.
 */
package app.login

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

class MemberCheckCallback(owner: LoginFragment, phoneNumber: String) : (RV<Any?>) -> Unit {

    private val owner: LoginFragment = owner
    private val phoneNumber: String = phoneNumber

    override fun invoke(response: RV<Any?>) {
        if (response.status) {
            // Data must be a Boolean when present, and null counts as false. True leads to type 2
            // (sex registration); anything else leads to type 3 (payment).
            if (response.data != null && response.data as Boolean) {
                owner.handler.postDelayed(DelayedAction(owner, phoneNumber, 2), Constants.TWO_HUNDRED_LONG)
            } else {
                owner.handler.postDelayed(DelayedAction(owner, phoneNumber, 3), Constants.TWO_HUNDRED_LONG)
            }
        } else {
            ToastUtils.showToast(owner.requireActivity(), R.string.data_fail)
        }

    }

}
