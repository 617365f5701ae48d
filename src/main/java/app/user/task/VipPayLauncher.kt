/*
 * Starts a WeChat VIP payment: it reads the cached user, asks the server for a prepay order, then
 * on the main thread reports the result, hands the signed order to the WeChat SDK and stores the
 * chosen recharge type. Success goes to the callback as soon as the server accepts the order,
 * before the WeChat request is sent, so it does not mean the payment completed. Any exception
 * inside the try, including a missing user or recharge type, ends in a failure callback.
 */
package app.user.task

import android.content.Context
import app.util.AppUtils
import app.util.JsonUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.pay.param.VipPayParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.mine.PayVo
import com.telratia.koalas.bean.mine.RechargeTypeVo
import com.telratia.koalas.bean.user.UserVo
import com.tencent.mm.opensdk.modelpay.PayReq
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipPayLauncher(
    private val context: Context,
    private val repository: VipViewModel,
    private val rechargeType: RechargeTypeVo?,
    private val callback: (RV<*>) -> Unit
) {
    suspend fun launch() {
        // The user is kept as JSON under USER_KEY; a missing entry leaves user null, which makes
        // the parameter build below throw.
        val userKey = context.getSharedPreferences("USER_HELPER", android.content.Context.MODE_PRIVATE).getString("USER_KEY", null)
        val user = if (userKey != null) JsonUtils.fromJson(userKey, UserVo::class.java) else null

        try {
            val param = VipPayParam(rechargeType!!.id!!, user!!.id!!)
            val result = repository.vipPayService.wxPayment(param)
            withContext(Dispatchers.Main) {
                if (result.code == null || result.code != Constants.SUCCESS) {
                    callback(RV(false, Constants.FAIL, null))
                    return@withContext
                }

                callback(RV(true, Constants.SUCCESS, null))

                // The cast allows null data, so each PayReq field then becomes null rather than
                // throwing.
                val payVo = result.data as PayVo?

                val payRequest = PayReq().apply {
                    appId = payVo?.appId
                    partnerId = payVo?.mchId
                    prepayId = payVo?.prepayId
                    // This is the fixed package value WeChat Pay expects for app payments.
                    packageValue = "Sign=WXPay"
                    nonceStr = payVo?.nonceStr
                    timeStamp = payVo?.timestamp
                    sign = payVo?.sign
                }
                AppUtils.wxApi.sendReq(payRequest)

                val editor = context.getSharedPreferences("RECHARGE_TYPE_HELPER", android.content.Context.MODE_PRIVATE).edit()
                if (rechargeType != null) {
                    editor.putString("KEY_WX", JsonUtils.JsonMapper.toJson(rechargeType)).apply()
                } else {
                    editor.putString("KEY_WX", null).commit()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                if (e is IOException) {
                    callback(RV(false, Constants.NETWORK_FAIL, null))
                } else {
                    callback(RV(false, Constants.FAIL, null))
                }
            }
        }
    }
}
