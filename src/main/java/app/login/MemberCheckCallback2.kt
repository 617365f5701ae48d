/*
 * Handles the old-user check. On success, after Constants.TWO_HUNDRED_LONG it schedules
 * DelayedAction2 with kind 1 when data is true, otherwise kind 2, which opens RegisterPayFragment.
 * A failed status shows a data_fail toast.
 */
package app.login

import app.util.ToastUtils
import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV

/**
 * 判断是否为老用户的回调
 */
class MemberCheckCallback2(
    private val owner: SmsCodeFragment,
    private val phoneNumber: String
) : (RV<Any?>) -> Unit {
    override fun invoke(rv: RV<Any?>) {
        when {
            rv.status -> {
                // Null data counts as a new user, the same as false.
                if (rv.data != null && rv.data as Boolean) { // 老用户
                    owner.mainHandler.postDelayed(DelayedAction2(owner, phoneNumber, 1), Constants.TWO_HUNDRED_LONG)
                } else { // 新用户, 去填充用户数据, 就是 RegisterPayFragment
                    owner.mainHandler.postDelayed(DelayedAction2(owner, phoneNumber, 2), Constants.TWO_HUNDRED_LONG)
                }
            }
            else -> ToastUtils.showToast(owner.requireActivity(), R.string.data_fail)
        }
    }
}
