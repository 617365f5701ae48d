/*
 * Handles the SMS send result on the login screen. Success records and persists the send time,
 * then after 200 ms runs DelayedAction with kind 4 for the phone number. An illegal number is
 * shown in the error dialog and other failures in a toast. The loading dialog is dismissed on
 * every path.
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
class SendSmsCallback(private val owner: LoginFragment,
                      private val phoneNumber: String
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        if (rv.status) {
            ToastUtils.showToast(owner.requireActivity(), R.string.sms_code_sent)
            // This is the same SC_HELPER key that SendCodeCallback writes, so both screens share
            // one stored send time.
            owner.smsStartTime = Date().time
            // 保存发送验证码时间
            owner.requireContext().getSharedPreferences("SC_HELPER",
                Context.MODE_PRIVATE)
                .edit()
                .putLong("SC_EXPIRE_TIME",
                    owner.smsStartTime)
                .commit()
            ToastUtils.showSmsSentHint(owner.requireContext())
            owner.handler.postDelayed(DelayedAction(owner, phoneNumber, 4),
                200L)
        } else {
            when {
                rv.code == Constants.NUMBER_ILLEGAL -> {
                    owner.errorDialog.message = owner.getString(
                        R.string.number_illegal)
                    owner.errorDialog.showDialog(owner.requireSupportFragmentManager())
                }
                rv.code == Constants.NETWORK_FAIL -> ToastUtils.showErrorToast(owner.requireActivity(),
                    R.string.network_fail)
                else -> ToastUtils.showErrorToast(owner.requireActivity(), R.string.retry_owing)
            }
        }
        owner.loadingDialogHelper.dismiss()
    }
}
