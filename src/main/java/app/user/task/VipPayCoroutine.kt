/*
 * Runs a VIP purchase. It reads the current user from shared preferences, asks vipPayService for
 * an Alipay order, and passes the returned data to PayTask.payV2. On a "9000" status it extends or
 * creates the locally saved VIP record and posts it to payResult. The success callback fires as
 * soon as the order request succeeds, before payment starts, so it does not confirm that the
 * payment went through. A missing type or user id, or any exception from the request or the
 * payment, goes to exceptionCallbackTask on the main dispatcher.
 */
package app.user.task

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ui.RequestResultHandler
import app.util.JsonUtils
import app.util.ToastUtils
import com.alipay.sdk.app.PayTask
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.pay.param.VipPayParam
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.mine.UserVipVo
import com.telratia.koalas.bean.user.UserVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

suspend fun VipPayCoroutine(
    viewModel: VipViewModel,
    rechargeType: RechargeTypeVo?,
    activity: FragmentActivity,
    callback: RequestResultHandler
) {
    val appContext = viewModel.getApplication<Application>()
    val sp = appContext.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
    val json = sp.getString("USER_KEY", null)
    // If no JSON is stored, currentUser is null, so the uid line below throws and the call ends in
    // the exception callback.
    val currentUser = json?.let { JsonUtils.fromJson(it, UserVo::class.java) }
    var vipVo: UserVipVo?

    try {
        val typeId = rechargeType?.id!!
        val uid = currentUser?.id!!
        val param = VipPayParam(typeId, uid)
        val apiResp = viewModel.vipPayService.aliPayment(param)
        if (apiResp.code != null && apiResp.code == Constants.SUCCESS) {
            // 请求成功，通知 UI（在主线程）
            withContext(Dispatchers.Main) { successCallbackTask(callback) }

            val res = PayTask(activity).payV2(
                apiResp.data as String?,
                true
            )
            val resultStatus = res["resultStatus"]
            if (resultStatus == "9000") {
                // 支付宝扣款成功 更新本地的VIP信息
                vipVo = ToastUtils.getUserVip(appContext)
                // A renewal counts only while the stored expiry is still in the future. For
                // example, an expiry 10 days away plus a 30-day type ends 40 days from now, while
                // an expired record restarts from today.
                if (vipVo != null && vipVo.vipTime.time > Date().time) {
                    // 续费
                    val addDay = rechargeType.dayNum!!
                    val calendar = Calendar.getInstance()
                    calendar.time = vipVo.vipTime
                    calendar.add(Calendar.DATE, addDay)
                    vipVo.vipTime = calendar.time
                    // rechargeType keeps the highest type id bought so far and never lowers it.
                    if (vipVo.rechargeType < typeId) {
                        vipVo.rechargeType = typeId
                    }
                    ToastUtils.saveUserVip(appContext, vipVo)
                } else {
                    // 新充值：以当前时间为起点计算到期日
                    val now = Date()
                    val addDay = rechargeType.dayNum!!
                    val calendar = Calendar.getInstance()
                    calendar.time = now
                    calendar.add(Calendar.DATE, addDay)
                    vipVo = UserVipVo(uid, calendar.time, typeId)
                    ToastUtils.saveUserVip(appContext, vipVo)
                }
                viewModel.payResult.postValue(vipVo)
            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                if ("6001" == resultStatus) {
                    // 6001 时不做额外处理
                }
            }
        } else {
            // 请求失败，通知 UI（在主线程）
            withContext(Dispatchers.Main) { failureCallbackTask(callback) }
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) { exceptionCallbackTask(ex, callback) }
    }
}
