/*
 * Makes the Alipay client report a paid order and checks that the recharge screen then shows the
 * granted VIP. The shadow replaces PayTask.payV2 for this test class only, through @Config. The
 * test switches the pay way to Alipay and joins with the first recharge type. It then expects
 * level 1 valid for seven days from today, exactly one Alipay order on the server and rechargeType
 * 1 in the locally stored VIP.
 */
package com.telratia.koalas.jobs

import android.widget.TextView
import app.util.ToastUtils
import com.alipay.sdk.app.PayTask
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.jobs.J25RechargeVipTest.Companion.click
import com.telratia.koalas.jobs.J25RechargeVipTest.Companion.openRecharge
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.text.SimpleDateFormat
import java.util.Calendar

/** Test-only: the Alipay client answers paid (9000), which only a test may make it do. */
@Implements(PayTask::class)
class ShadowPaidPayTask {
    /**
     * Ignores the order string and the loading flag, and returns the same paid result for every
     * call.
     */
    @Implementation fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "9000", "result" to "", "memo" to "")
}

/** J25 with a paid Alipay answer: the chosen type's level and its days from now show as the VIP. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPaidPayTask::class])
class J25PaidAlipayTest {
    @Before fun server() { StubServer.start() }

    @Test fun aPaidAlipayOrderShowsTheVipLevelAndExpiry() {
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002502", "付费")).asJsonObject["id"].asLong
        // Opens the recharge screen with the four types listed. The open and click helpers come
        // from J25RechargeVipTest's companion.
        val activity = openRecharge()
        click(activity, R.id.pay_way)
        click(activity, R.id.rl_recharge_zfb)
        click(activity, R.id.join)   // the first type is selected: 7 days, level 1
        val vipInfo = activity.findViewById<TextView>(R.id.vip_info)
        // The expected date is computed from the device clock plus seven calendar days, in the
        // same yyyy-MM-dd form the screen shows.
        val until = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DATE, 7) }.time)
        assertTrue(vipInfo.text.toString(), Screen.settle { vipInfo.text.toString() == "会员等级 1，有效期至 $until" })
        // One paid join creates exactly one VIP order for this user, through the ali channel.
        assertEquals(listOf("ali"), J25RechargeVipTest.orders(id))
        assertEquals(1, ToastUtils.getUserVip(app)!!.rechargeType)
    }
}
