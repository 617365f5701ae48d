/*
 * Handles a recharge-check response in the login flow, and every branch ends by dismissing the
 * owner's loading dialog. A successful response with data is passed whole to a DispatchRunnable
 * posted on the owner's handler. Without data, the stored recharge settings, or built-in defaults,
 * decide what happens next: either an SMS-code request whose result goes to MemberCheckCallback,
 * or sex registration through DelayedAction type 1.
 */
package app.login

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.constraintlayout.motion.widget.DispatchRunnable
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.register.PayAnchorVo

class RechargeCheckCallback(owner: LoginFragment, phoneNumber: String) : (RV<Any?>) -> Unit {

    private val owner: LoginFragment = owner
    private val phoneNumber: String = phoneNumber

    override fun invoke(response: RV<Any?>) {
        if (response.status) {
            if (response.data != null) {
                owner.handler.postDelayed(DispatchRunnable(24, owner, response), Constants.TWO_HUNDRED_LONG)
            } else {
                val preferences: SharedPreferences = owner.requireContext().getSharedPreferences("MEMBER_PAY_HELPER", Context.MODE_PRIVATE)
                val payString: String? = preferences.getString("KEY_RECHARGE", null)
                // Without stored recharge settings, fall back to the defaults.
                val payHelper: PayAnchorVo = if (payString != null) JsonUtils.fromJson(payString, PayAnchorVo::class.java) as PayAnchorVo else
                    PayAnchorVo(Constants.ONE, false, Constants.FIFTY.toBigDecimal(), Constants.FORTY.toBigDecimal(), Constants.ONE_HUNDRED.toBigDecimal(), emptyList())
                // The SMS path needs all three conditions: the settings are enabled, their type is
                // 1, and Build.BRAND is not in looses. A device whose brand is listed always goes
                // to registration.
                if (payHelper.enabled && payHelper.type == 1 && !payHelper.looses.contains(Build.BRAND)) {
                    owner.viewModel?.requestSmsCode(phoneNumber, MemberCheckCallback(owner, phoneNumber))
                } else {
                    owner.handler.postDelayed(DelayedAction(owner, phoneNumber, 1), Constants.TWO_HUNDRED_LONG)
                }
            }
        } else {
            // Only Constants.NETWORK_FAIL shows the network message; any other failure code shows
            // load_fail.
            if (response.code == Constants.NETWORK_FAIL) {
                ToastUtils.showNotice(owner.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showNotice(owner.requireActivity(), R.string.load_fail)
            }
        }
        owner.loadingDialogHelper.dismiss()
    }

}
