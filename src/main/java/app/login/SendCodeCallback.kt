/*
 * Handles the result of sending an SMS code on the SMS screen. Success records the send time as
 * the owner's startTime, starts the countdown that reads it and persists the same time under
 * SC_EXPIRE_TIME. Failure picks an error toast by code and re-enables thirdView so the user can
 * retry.
 */
package app.login

import android.content.Context
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import java.util.Date

/**
 * 控制发送验证码的回调
 */
class SendCodeCallback(
    private val owner: SmsCodeFragment
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        if (rv.status) {
            ToastUtils.showInfoToast(owner.requireActivity(), R.string.send_code_info)
            // This must be set before startCountdown, because CountdownHandler measures its sixty
            // seconds from startTime.
            owner.startTime = Date().time
            owner.startCountdown()
            owner.requireContext().getSharedPreferences("SC_HELPER",
                Context.MODE_PRIVATE)
                .edit()
                .putLong("SC_EXPIRE_TIME",
                    owner.startTime)
                .commit()
            ToastUtils.showSmsSentHint(owner.requireContext())
        } else {
            when {
                rv.code == Constants.NUMBER_ILLEGAL -> ToastUtils.showErrorToast(owner.requireActivity(),
                    R.string.number_illegal)
                rv.code == Constants.NETWORK_FAIL -> ToastUtils.showErrorToast(owner.requireActivity(),
                    R.string.network_fail)
                else -> ToastUtils.showErrorToast(owner.requireActivity(), R.string.retry_owing)
            }
            owner.binding?.thirdView?.isEnabled = true
        }
    }
}
