package com.telratia.koalas.jobs

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.widget.TextView
import app.util.ToastUtils
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.jobs.J25RechargeVipTest.Companion.click
import com.telratia.koalas.jobs.J25RechargeVipTest.Companion.openRecharge
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.text.SimpleDateFormat
import java.util.Calendar

/** J25: a WeChat payment that the WeChat app reports paid reaches the running MainActivity and shows as the VIP. */
@RunWith(RobolectricTestRunner::class)
class J25PaidWeChatTest {
    @Before fun server() { StubServer.start() }

    @Test fun aPaidWeChatResultReachesTheRunningApp() {
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002503", "微信")).asJsonObject["id"].asLong
        val activity = openRecharge()
        click(activity, R.id.join)   // WeChat is the default way; the first type: 7 days, level 1
        val chosen = app.getSharedPreferences("RECHARGE_TYPE_HELPER", Context.MODE_PRIVATE)
        assertTrue(Screen.settle { J25RechargeVipTest.orders(id) == listOf("wx") && chosen.getString("KEY_WX", null) != null })

        // The WeChat app answers paid (a test may make billing answer paid); WXPayEntryActivity starts MainActivity with the VIP.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = 0 })
        val intent = shadowOf(entry).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // As the system does for a singleTask activity that runs already: the intent goes to its onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).launchMode)
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, intent)

        val vipInfo = activity.findViewById<TextView>(R.id.vip_info)
        val until = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DATE, 7) }.time)
        assertTrue(vipInfo.text.toString(), Screen.settle { vipInfo.text.toString() == "会员等级 1，有效期至 $until" })
        assertEquals(1, ToastUtils.getUserVip(app)!!.rechargeType)
    }
}
