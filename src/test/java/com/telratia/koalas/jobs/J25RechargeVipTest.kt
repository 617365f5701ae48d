/*
 * Tests the recharge screen without a paid answer. It opens the screen from the Mine tab and
 * checks the no-VIP label and the first type's notice. It joins once through the default WeChat
 * way and once after switching to Alipay, and checks that the server gets both orders. The VIP
 * label must stay unchanged and the local VIP must not be in force. The companion's open, click
 * and orders helpers are shared with the paid Alipay and WeChat tests.
 */
package com.telratia.koalas.jobs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.util.ToastUtils
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J25: Mine → member_region opens the recharge screen; WeChat and Alipay orders are made, and the unpaid stand-ins grant no VIP. */
@RunWith(RobolectricTestRunner::class)
class J25RechargeVipTest {
    @Before fun server() { StubServer.start() }

    @Test fun rechargeTypesShowAndBothOrdersAreMadeButUnpaidGrantNoVip() {
        val app = RuntimeEnvironment.getApplication()
        // Only the id is kept. storeUser also signs the app in as this user.
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002501", "充值")).asJsonObject["id"].asLong
        val activity = openRecharge()
        val vipInfo = activity.findViewById<TextView>(R.id.vip_info)
        // Before any order, the screen shows the not-yet-a-member label.
        assertEquals("尚未开通会员", vipInfo.text.toString())
        // The notice shows the name of the type selected at first.
        assertEquals("周会员", activity.findViewById<TextView>(R.id.notice).text.toString())

        // With no pay way chosen, join uses WeChat, which the server records as a wx order.
        click(activity, R.id.join)   // WeChat is the default way
        assertTrue(Screen.settle { orders(id).contains("wx") })
        // Opens the pay-way chooser. The Alipay row is found in whichever window shows it.
        click(activity, R.id.pay_way)
        click(activity, R.id.rl_recharge_zfb)
        assertEquals("支付宝支付", activity.findViewById<TextView>(R.id.pay_way).text.toString())
        click(activity, R.id.join)
        assertTrue(Screen.settle { orders(id).contains("ali") })
        // Extra settle time, so a late VIP update would have surfaced before the checks below.
        Screen.settle(1_000)
        assertEquals("尚未开通会员", vipInfo.text.toString())
        // Passes when there is no stored VIP, or when its vipTime is not in the future.
        assertTrue(ToastUtils.getUserVip(app)?.let { it.vipTime.time > System.currentTimeMillis() } != true)
    }

    companion object {
        /** Home → Mine tab → member_region, until the four recharge types are listed. */
        fun openRecharge(): MainActivity {
            // Launches the main screen and switches to the Mine tab.
            val activity = Screen.launchMain()
            Screen.settle(2_000)
            activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
            val member = activity.findViewById<View>(R.id.member_region)
            // The member row is waited on until visible, because click() only finds shown views.
            assertTrue(Screen.settle { member.visibility == View.VISIBLE })
            click(activity, R.id.member_region)
            // The screen counts as open once the recharge list's adapter reports four types. A
            // missing list or adapter counts as 0.
            assertTrue(Screen.settle { (activity.findViewById<RecyclerView>(R.id.recharge_list)?.adapter?.itemCount ?: 0) == 4 })
            return activity
        }

        /** Clicks the shown view with [id], past the fragments' one-second click throttle. */
        fun click(activity: MainActivity, id: Int) {
            // Idles 1.1 s so that consecutive clicks are not dropped by the one-second throttle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            // Searches every window of the activity, so dialogs and popups are included. It takes
            // the first view with this id that is shown, and throws if no window has one.
            val v = Screen.windows(activity).firstNotNullOf { w -> w.findViewById<View>(id)?.takeIf { it.isShown } }
            assertTrue(v.performClick())
            Screen.settle(300)
        }

        /** The channels of this user's VIP orders on the server. */
        fun orders(userId: Long): List<String> =
            JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["orders"].asJsonArray
                .map { it.asJsonObject }.filter { it["kind"]?.asString == "vip" && it["userId"]?.asLong == userId }
                .map { it["channel"].asString }
    }
}
