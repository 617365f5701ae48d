/*
 * Runs as a delayed step after the login checks and picks the next screen by kind. Kinds 0 and 1
 * both call SmsCodeFragment.openRegisterSex with the phone number. Any other kind pushes a
 * RegisterPayFragment carrying the number onto the parent fragment manager's back stack.
 */
package app.login

import androidx.core.os.bundleOf
import com.telratia.koalas.R
import register.RegisterPayFragment

/**
 * 延迟执行的登陆跳转
 */
class DelayedAction2(
    private val owner: SmsCodeFragment,
    private val phoneNumber: String,
    private val kind: Int, // 0 和 1 直接完成登陆, 其他为新用户去完善数据
) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                SmsCodeFragment.openRegisterSex(owner, phoneNumber)
            }
            1 -> {
                SmsCodeFragment.openRegisterSex(owner, phoneNumber)
            }
            else -> {
                // 新用户去完善数据
                owner.parentFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_left_in,
                        R.anim.slide_right_out)
                    // add rather than replace keeps the current screen in login_container
                    // underneath, and back pops the MEMBER_FRAGMENT entry.
                    add(R.id.login_container,
                        RegisterPayFragment().apply {
                            arguments = bundleOf("KEY_PHONE_NUMBER" to phoneNumber)
                        }, "MEMBER_FRAGMENT")
                    addToBackStack("MEMBER_FRAGMENT")
                    commit()
                }
            }
        }
    }
}
