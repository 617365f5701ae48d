package com.telratia.koalas.support

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The login by SMS code as a user goes through it (J3), for the tests of the screens that follow it. */
object SmsLogin {
    /** Marks the first-run notice (J1) as agreed, so it does not cover the login. */
    fun noticeAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
            .edit().putBoolean("INFORM_KEY", true).commit()
    }

    /** Idles the main looper while letting its clock run, so the app's delayed steps and click throttles pass. */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean) = Screen.settle(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); done()
    }

    /** Types [phone] on the login screen, ticks the agreement and taps "get code". */
    fun requestCode(activity: MainActivity, phone: String) {
        activity.findViewById<EditText>(R.id.code_login_name).setText(phone)
        activity.findViewById<CheckBox>(R.id.agreement).isChecked = true
        await { true }
        activity.findViewById<View>(R.id.identifying).performClick()
    }

    /** Requests a code for [phone], waits for the code screen and types the code the server sent. */
    fun login(activity: MainActivity, phone: String) {
        requestCode(activity, phone)
        val fm = activity.supportFragmentManager
        check(await { fm.findFragmentByTag("SMS_CODE_FRAGMENT")?.isVisible == true }) { "no code screen: ${Screen.texts(activity)}" }
        val code = JsonParser.parseString(StubServer.get("/__stub/sms?phone=$phone")).asJsonObject["data"].asJsonObject["code"].asString
        fm.findFragmentByTag("SMS_CODE_FRAGMENT")!!.requireView().findViewById<EditText>(R.id.code).setText(code)
    }
}
