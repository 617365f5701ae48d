package com.telratia.koalas.jobs

import android.content.Context
import app.chat.socket.HomeFragment
import com.google.gson.JsonParser
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.SmsLogin.await
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J3's rules: the send limits, the illegal number and the ban. (Apart from J3SmsLoginTest: these never reach home,
 * and the app's process-wide singletons allow one home per JVM.) */
@RunWith(RobolectricTestRunner::class)
class J3SmsLoginRulesTest {
    @Before fun server() {
        StubServer.start()
        SmsLogin.noticeAgreed()
    }

    private fun smsSent(phone: String) =
        JsonParser.parseString(StubServer.get("/__stub/sms?phone=$phone")).asJsonObject["data"]?.isJsonObject == true

    @Test fun theSendingRulesHoldTheDailyLimitTheCooldownAndTheIllegalNumber() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
        val sc = app.getSharedPreferences("SC_HELPER", Context.MODE_PRIVATE)
        // Four codes sent today: the fifth is refused before anything is sent.
        sc.edit().putString("SC_COUNT", """{"date":"$today","count":4}""").commit()
        val activity = Screen.launchMain()
        await(2_000) { false }
        SmsLogin.requestCode(activity, "13900000032")
        assertTrue(await { Screen.texts(activity).contains(activity.getString(com.telratia.koalas.R.string.retry_over)) })
        assertTrue(!smsSent("13900000032"))
        (activity.supportFragmentManager.findFragmentByTag("RETRY_DIALOG_TAG") as androidx.fragment.app.DialogFragment).dismiss()

        // Within 60 s of the last code no new one is sent; the code screen opens on the running countdown.
        sc.edit().putString("SC_COUNT", """{"date":"$today","count":1}""").putLong("SC_EXPIRE_TIME", System.currentTimeMillis()).commit()
        await(1_200) { false }
        SmsLogin.requestCode(activity, "13900000033")
        val fm = activity.supportFragmentManager
        assertTrue(await { fm.findFragmentByTag("SMS_CODE_FRAGMENT")?.isVisible == true })
        assertTrue(!smsSent("13900000033"))
        assertTrue(!fm.findFragmentByTag("SMS_CODE_FRAGMENT")!!.requireView().findViewById<android.view.View>(com.telratia.koalas.R.id.renew).isEnabled)
        fm.popBackStack()
        await(1_200) { false }

        // A number the server finds illegal (16002) gets the dialog, not the code screen.
        sc.edit().remove("SC_EXPIRE_TIME").commit()
        SmsLogin.requestCode(activity, "1390000003x")
        assertTrue(await { Screen.texts(activity).contains(activity.getString(com.telratia.koalas.R.string.number_illegal)) })
        assertTrue(fm.findFragmentByTag("SMS_CODE_FRAGMENT")?.isVisible != true)
    }

    @Test fun aBannedUserGetsTheBanDialogAndStaysOut() {
        val phone = "13900000034"
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"$phone","nickname":"封禁","gender":1,"birthday":"1995-01-02 00:00:00","unbanTime":"2099-01-01 00:00:00"}]}""")
        val activity = Screen.launchMain()
        await(2_000) { false }
        SmsLogin.login(activity, phone)
        val fm = activity.supportFragmentManager
        assertTrue(await { (fm.findFragmentByTag("BAN_DIALOG_TAG") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true })
        assertTrue(Screen.texts(activity).any { it.contains("2099年01月01日") })
        assertTrue(fm.findFragmentByTag("MAIN_FRAGMENT") == null)
        assertTrue(activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null) == null)
    }
}
