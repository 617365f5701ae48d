// Plain stand-in for the Alipay SDK's PayTask: the billing client is not rebuilt here. Every payment answers
// unpaid: resultStatus 6001 (the user left the payment), which the app reads as not paid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "payment is not available")
}
