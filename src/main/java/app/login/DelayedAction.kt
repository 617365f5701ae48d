/*
 * A Runnable that the login callbacks post with a delay. It opens the next step for a phone
 * number, chosen by type: 0 or any unlisted value opens the SMS code screen, 1 or 2 opens sex
 * registration, and 3 opens payment registration.
 */
package app.login

import androidx.core.os.bundleOf
import com.telratia.koalas.R
import register.RegisterPayFragment

class DelayedAction(owner: LoginFragment, phoneNumber: String, type: Int) : Runnable {

    private val owner: LoginFragment = owner
    private val phoneNumber: String = phoneNumber
    private val type: Int = type

    override fun run() {
        when (type) {
            0 -> owner.openSmsCodeFragment(phoneNumber)
            1 -> LoginFragment.openRegisterSex(owner, phoneNumber)
            2 -> LoginFragment.openRegisterSex(owner, phoneNumber)
            3 -> {
                val registerPayFragment = RegisterPayFragment()
                registerPayFragment.arguments = bundleOf("KEY_PHONE_NUMBER" to phoneNumber)
                // The fragment is added on top of login_container rather than replacing it, and
                // gets a back-stack entry, so back returns to the screen beneath.
                owner.parentFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                    add(R.id.login_container, registerPayFragment, "MEMBER_FRAGMENT")
                    addToBackStack("MEMBER_FRAGMENT")
                    commit()
                }
            }
            else -> owner.openSmsCodeFragment(phoneNumber)
        }

    }

}
