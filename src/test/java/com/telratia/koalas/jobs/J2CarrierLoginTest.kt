/*
 * Covers two startup paths of the login screen, chosen by what LT_HELPER holds under LT_TOKEN_KEY.
 * With nothing cached, the carrier region stays gone and the SMS code fields show. With a cached
 * token whose access code the stub maps to a seeded phone, one login click reaches a visible
 * HomeFragment. noticeAgreed runs in setup, ahead of every launch.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.chat.socket.HomeFragment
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
import org.robolectric.RuntimeEnvironment

/** J2: one-click carrier login. */
@RunWith(RobolectricTestRunner::class)
class J2CarrierLoginTest {
    @Before fun server() {
        StubServer.start()
        SmsLogin.noticeAgreed()
    }

    @Test fun withoutACarrierTokenTheLoginFallsBackToTheSmsCode() {
        val activity = Screen.launchMain()
        // A predicate that never holds makes await run for the full 2_000, giving startup time to
        // build the login screen.
        await(2_000) { false }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.isp_region).visibility)
        assertTrue(activity.findViewById<View>(R.id.code_region).isShown)
        assertTrue(activity.findViewById<View>(R.id.identifying).isShown)
        // The fallback path writes no carrier token either.
        assertNull(activity.getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE).getString("LT_TOKEN_KEY", null))
    }

    @Test fun aCachedCarrierTokenLogsAnExistingUserInWithOneClick() {
        val phone = "13900000021"
        // numbers maps access code ac-21 to the phone, which is how the stub resolves the cached
        // token to this existing user.
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"$phone","nickname":"一键","gender":2,"birthday":"1994-05-06 00:00:00"}],"numbers":{"ac-21":"$phone"}}""")
        // exp is the current time plus 3_600_000 ms, one hour ahead.
        val exp = System.currentTimeMillis() + 3_600_000
        // commit writes synchronously, so the token is stored before launchMain reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE).edit()
            .putString("LT_TOKEN_KEY", """{"accessCode":"ac-21","fakeMobile":"139****0021","exp":$exp,"operator":3}""").commit()
        val activity = Screen.launchMain()
        await(2_000) { false }
        assertTrue(activity.findViewById<View>(R.id.isp_region).isShown)
        assertEquals("139****0021", activity.findViewById<TextView>(R.id.login_name).text.toString())
        // The agreement box is checked before the login click.
        activity.findViewById<CheckBox>(R.id.agreement).isChecked = true
        activity.findViewById<View>(R.id.login).performClick()
        val fm = activity.supportFragmentManager
        assertTrue("home", await { fm.findFragmentByTag("MAIN_FRAGMENT").let { it is HomeFragment && it.isVisible } })
        // After login the unmasked phone number is stored, not the masked one shown on screen.
        assertEquals(phone, activity.getSharedPreferences("LT_HELPER", Context.MODE_PRIVATE).getString("LT_PHONE_NUMBER", null))
    }
}
