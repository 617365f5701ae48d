/*
 * Handles the user lookup on the SMS screen. Returned data is handed to a DispatchRunnable after a
 * short delay. With no data, it loads the cached payment config, or a built-in default, and then
 * either schedules DelayedAction2 kind 0 or requests the member check answered by
 * MemberCheckCallback2. A failure shows a network or load error, and every path ends by dismissing
 * clickThrottle.
 */
package app.login

import android.content.Context
import android.os.Build
import androidx.constraintlayout.motion.widget.DispatchRunnable
import app.util.JsonUtils
import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.register.PayAnchorVo
import java.math.BigDecimal

/**
 * 获取用户信息的回调, 并根据本地缓存的支付配置决定下一步
 */
class PayCheckCallback(
    private val owner: SmsCodeFragment,
    private val phoneNumber: String
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        if (rv.status) {
            if (rv.data != null) {
                owner.mainHandler.postDelayed(DispatchRunnable(25, owner, rv), Constants.TWO_HUNDRED_LONG)
            } else { // 读取本地缓存的支付配置, 没有则使用默认配置
                // The also block fills anchorVo from the cached JSON, and the default is used only
                // when the stored string itself is null.
                var anchorVo: PayAnchorVo?
                if (owner.requireContext().getSharedPreferences("MEMBER_PAY_HELPER",
                        Context.MODE_PRIVATE)
                        .getString("KEY_RECHARGE", null).also { temp ->
                            anchorVo = temp?.let { JsonUtils.fromJson(it, PayAnchorVo::class.java) as PayAnchorVo? }
                        } == null) anchorVo = PayAnchorVo(
                    Constants.ONE, false,
                    BigDecimal(Constants.FIFTY),
                    BigDecimal(Constants.FORTY),
                    BigDecimal(Constants.ONE_HUNDRED),
                    emptyList(),
                )

                // Kind 0 is chosen when payment is disabled, the type is not 1, or the device
                // brand is listed in looses; the default config (enabled false) therefore always
                // takes this branch.
                if (!anchorVo!!.enabled || anchorVo!!.type != 1 || anchorVo!!.looses.contains(Build.BRAND)) {
                    owner.mainHandler.postDelayed(DelayedAction2(owner, phoneNumber, 0), Constants.TWO_HUNDRED_LONG)
                } else {
                    // 结果由 MemberCheckCallback2 处理
                    owner.viewModel?.requestSmsCode(phoneNumber, MemberCheckCallback2(owner, phoneNumber))
                }
            }
        } else {
            if (rv.code == Constants.NETWORK_FAIL) {
                ToastUtils.showErrorToast(owner.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showErrorToast(owner.requireActivity(), R.string.load_fail)
            }
        }
        owner.clickThrottle.dismiss()
    }
}
