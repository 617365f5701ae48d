package app.chat.socket

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.medium.RegisterMVo
import com.telratia.koalas.bean.user.UserVo
import helper.UserPrefs
import register.RegisterFragment
import register.RegisterPortraitFragment

/**
 * One result callback for two screens; kind picks the branch and first and second are what it
 * works on. Kind 0: first is the stored UserVo and second the fragment (HomeFragment) that asked
 * to undo the user's pending account cancellation. Any other kind: first is the
 * RegisterPortraitFragment and second the uploaded portrait (RegisterMVo), after the registration
 * fee status of the phone number was looked up. A mismatched pair throws ClassCastException.
 */
class DispatchCallback(val kind: Int, val first: Any?, val second: Any?) : (RV<*>) -> Unit {

    override fun invoke(rv: RV<*>) {
        when (kind) {
            0 -> {
                val user = first as UserVo
                val fragment = second as Fragment
                // Once undone, the stored user is no longer marked as cancelled. On failure the
                // flag stays, so the next start asks again.
                if (rv.status) {
                    user.logout = false
                    fragment.context?.let { UserPrefs.saveUser(it, user) }
                }
            }

            else -> {
                val fragment = first as RegisterPortraitFragment
                val portrait = second as RegisterMVo?
                if (!rv.status) {
                    if (rv.code == Constants.NETWORK_FAIL) {
                        ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
                    } else {
                        ToastUtils.showToast(fragment.requireActivity(), R.string.load_fail)
                    }
                } else if (rv.data == true) {
                    // The fee for this phone number is already paid: register right away.
                    fragment.submitRegister(portrait)
                } else {
                    // Not paid: RegisterFragment takes the payment, then registers with the
                    // profile and the portrait handed over here.
                    val payFragment = RegisterFragment()
                    payFragment.arguments = bundleOf(
                        "KEY_PHONE_NUMBER" to fragment.phoneNumber,
                        "KEY_GENDER" to fragment.gender,
                        "KEY_NICK_NAME" to fragment.nickName,
                        "KEY_BIRTHDAY" to fragment.birthday,
                        "KEY_PORTRAIT" to portrait,
                    )
                    fragment.requireSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_right_in, R.anim.slide_left_out,
                            R.anim.slide_left_in, R.anim.slide_right_out,
                        )
                        .add(R.id.login_container, payFragment, "REGISTER_FRAGMENT")
                        .addToBackStack("REGISTER_FRAGMENT")
                        .commit()
                }
            }
        }
    }
}
