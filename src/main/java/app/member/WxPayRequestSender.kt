/*
 * On a SUCCESS response, reports success to the callback and then builds a WeChat PayReq from the
 * PayVo in result.data, sending it through ToastUtils.wxApi. Any other code reports FAIL and sends
 * nothing. The success callback fires before the request is sent, so it only means the server
 * accepted the order, not that payment finished.
 */
package app.member

import androidx.fragment.app.FragmentActivity
import app.util.ToastUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.ResultVo
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.mine.PayVo
import com.tencent.mm.opensdk.modelpay.PayReq

class WxPayRequestSender(
    private val result: ResultVo<*>,
    private val callback: (RV<Any?>) -> Unit,
    private val activity: FragmentActivity
) {
    fun execute() {
        if (result.code != null && result.code == Constants.SUCCESS) {
            callback(RV(true, Constants.SUCCESS, null))
            val req = PayReq()
            // When data is null, the safe cast yields null and every copied PayReq field stays
            // null instead of throwing.
            val data = result.data as PayVo?
            req.appId = data?.appId
            val data1 = result.data as PayVo?
            req.partnerId = data1?.mchId
            val data2 = result.data as PayVo?
            req.prepayId = data2?.prepayId
            // Fixed package value, not taken from the response.
            req.packageValue = "Sign=WXPay"
            val data3 = result.data as PayVo?
            req.nonceStr = data3?.nonceStr
            val data4 = result.data as PayVo?
            req.timeStamp = data4?.timestamp
            val data5 = result.data as PayVo?
            req.sign = data5?.sign
            ToastUtils.wxApi.sendReq(req)
        } else {
            callback(RV(false, Constants.FAIL, null))
        }
    }
}
