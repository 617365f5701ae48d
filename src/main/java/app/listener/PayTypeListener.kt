package app.listener

import android.view.View

/**
 * Pay way picked in the pay way dialog: 2 is WeChat, 1 is Alipay.
 */
interface PayTypeListener {
    fun onPayWaySelected(v: View, payWay: Int)
}
