/*
 * Handles code verification on the SMS screen. Only a data value of exactly true caches the phone
 * number under LT_HELPER and starts a UserLookupCoroutine on the IO dispatcher that reports to
 * PayCheckCallback. Any other data, or a failed status, shows an error and dismisses
 * clickThrottle. On the success path the throttle is left open for PayCheckCallback to dismiss.
 */
package app.login

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.member.UserLookupCoroutine
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 校验验证码的回调
 */
class VerifyCodeCallback(
    private val owner: SmsCodeFragment,
    private val phoneNumber: String
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        if (rv.status) {
            // Comparing with true treats null, false and any non-Boolean value as a wrong code.
            if (rv.data == true) {
                // 本地缓存登陆
                owner.requireContext().getSharedPreferences("LT_HELPER",
                    Context.MODE_PRIVATE).edit()
                    .putString("LT_PHONE_NUMBER", phoneNumber).apply()
                val viewModel = owner.viewModel
                if (viewModel != null) {
                    val callback = PayCheckCallback(owner, phoneNumber)
                    if (phoneNumber != null) {
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            UserLookupCoroutine(viewModel, phoneNumber, callback).run() }
                    }
                }
            } else {
                ToastUtils.showToast(owner.requireActivity(), R.string.verify_code_fail)
                owner.clickThrottle.dismiss()
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showErrorToast(owner.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showErrorToast(owner.requireActivity(), R.string.data_fail)
            }
            owner.clickThrottle.dismiss()
        }
    }
}
