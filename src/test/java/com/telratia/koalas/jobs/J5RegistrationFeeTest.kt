package com.telratia.koalas.jobs

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.SmsLogin.await
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5: a new user meets the registration fee; WeChat and Alipay orders stay unpaid; a free invite code lets the user on. */
@RunWith(RobolectricTestRunner::class)
class J5RegistrationFeeTest {
    @Before fun server() {
        StubServer.start()
        SmsLogin.noticeAgreed()
    }

    private fun orders(phone: String) = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["orders"].asJsonArray
        .map { it.asJsonObject }.filter { it["phoneNum"]?.asString == phone }

    @Test fun theFeeIsOrderedUnpaidAndAFreeInviteCodeLetsTheUserOn() {
        val phone = "13900000051"
        val activity = Screen.launchMain()
        await(2_000) { false }
        SmsLogin.login(activity, phone)
        val fm = activity.supportFragmentManager
        assertTrue("fee screen: ${Screen.texts(activity)}", await { fm.findFragmentByTag("MEMBER_FRAGMENT")?.isVisible == true })
        val fee = fm.findFragmentByTag("MEMBER_FRAGMENT")!!.requireView()
        // The price comes from the anchor config (registerAmount 50, costPrice 100).
        assertEquals(activity.getString(R.string.member_sale_price, "50"), fee.findViewById<TextView>(R.id.sale_price).text.toString())
        assertEquals(activity.getString(R.string.cost_price, "100"), fee.findViewById<TextView>(R.id.cost_price).text.toString())

        // WeChat (the default way): the order is made, nothing answers paid, the user stays.
        fee.findViewById<View>(R.id.join).performClick()
        assertTrue("wx order", await { orders(phone).any { it["channel"].asString == "wx" } })
        await(1_500) { false }
        assertNull(fm.findFragmentByTag("REGISTER_SEX_FRAGMENT"))

        // Alipay: the order is made, PayTask answers unpaid, the user is told and stays.
        fee.findViewById<View>(R.id.pay_way).performClick()
        assertTrue(await { (fm.findFragmentByTag("PAY_WAY_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true })
        (fm.findFragmentByTag("PAY_WAY_FRAGMENT") as DialogFragment).dialog!!.findViewById<View>(R.id.rl_recharge_zfb).performClick()
        await(1_500) { false }
        fee.findViewById<View>(R.id.join).performClick()
        assertTrue("ali order", await { orders(phone).any { it["channel"].asString == "ali" } })
        assertTrue("unpaid told", await { fm.findFragmentByTag("TOAST_DIALOG_FRAGMENT") != null })
        assertNull(fm.findFragmentByTag("REGISTER_SEX_FRAGMENT"))
        assertTrue(orders(phone).none { it["paid"]?.asBoolean == true })

        // The free invite code 111111: verified by the server, the price drops to 0 and "join" goes on.
        await(1_500) { false }
        fee.findViewById<View>(R.id.code).performClick()
        assertTrue(await { (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as? DialogFragment)?.dialog?.isShowing == true })
        val codeDialog = (fm.findFragmentByTag("PORTRAIT_FRAGMENT") as DialogFragment).dialog!!
        // A finger on 验证 with nothing typed: no crash, nothing asked of the server, the dialog stays.
        val state = StubServer.get("/__stub/state")
        val verify = codeDialog.findViewById<View>(R.id.verify)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) verify.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        await(1_200) { false }
        assertTrue(codeDialog.isShowing)
        assertEquals(state, StubServer.get("/__stub/state"))
        assertTrue(Screen.texts(activity).none { it == activity.getString(R.string.invite_code_nothing) || it == activity.getString(R.string.data_fail) })
        codeDialog.findViewById<EditText>(R.id.code).setText("111111")
        await(1_200) { false }
        codeDialog.findViewById<View>(R.id.verify).performClick()
        assertTrue(await { fee.findViewById<TextView>(R.id.sale_price).text.toString() == activity.getString(R.string.member_sale_price, "0") })
        await(1_500) { false }
        fee.findViewById<View>(R.id.join).performClick()
        assertTrue("sex screen", await { fm.findFragmentByTag("REGISTER_SEX_FRAGMENT")?.isVisible == true })
    }
}
