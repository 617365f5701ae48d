/*
 * Runs the resend countdown on the SMS code screen: each message recomputes the seconds left from
 * the owner's startTime, shows them in a disabled thirdView and calls owner.startCountdown() for
 * the next tick. When time runs out, it restores the resend text and colour and re-enables the
 * view.
 */
package app.login

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants

class CountdownHandler(
    private val owner: SmsCodeFragment,
    looper: Looper,
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // Elapsed milliseconds are floored to whole seconds, so 12,400 ms elapsed gives 60 - 12 =
        // 48.
        val secondsLeft = ((60 - (System.currentTimeMillis() - owner.startTime) / 1000)) // 60 秒的倒计时
        if (secondsLeft > Constants.ZERO) {
            (owner.binding?.thirdView as? TextView)?.text =
                owner.requireContext().getString(R.string.renew_timer_text, secondsLeft.toString())
            (owner.binding?.thirdView as? TextView)?.setTextColor(owner.getColorCompat(R.color.color_renewing))
            owner.binding?.thirdView?.isEnabled = false
            owner.startCountdown() // 递归调用以更新倒计时
        } else {
            // 倒计时结束后的操作
            (owner.binding?.thirdView as? TextView)?.text = owner.requireContext().getString(R.string.renew_text)
            (owner.binding?.thirdView as? TextView)?.setTextColor(owner.getColorCompat(R.color.color_press))
            owner.binding?.thirdView?.isEnabled = true
        }
    }
}
