/*
 * Logs in an already registered account by phone and SMS code, then checks that home shows and
 * that the stored user JSON carries that phone as loginName.
 */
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

/** J3: login by phone number and SMS code. */
@RunWith(RobolectricTestRunner::class)
class J3SmsLoginTest {
    /**
     * Runs before each test: the stub server must be up and the notice marked agreed before the
     * activity launches.
     */
    @Before fun server() {
        StubServer.start()
        SmsLogin.noticeAgreed()
    }

    @Test fun anExistingUserLogsInWithTheCodeAndReachesHome() {
        val phone = "13900000031"
        // The seeded user has a nickname, gender and birthday, so it is an existing account rather
        // than a new registration.
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"$phone","nickname":"老用户","gender":1,"birthday":"1995-01-02 00:00:00"}]}""")
        val activity = Screen.launchMain()
        // The predicate is always false, so this waits the full 2 s.
        await(2_000) { false }
        SmsLogin.login(activity, phone)
        val fm = activity.supportFragmentManager
        assertTrue("home", await { fm.findFragmentByTag("MAIN_FRAGMENT").let { it is HomeFragment && it.isVisible } })
        // The !! fails the test if login did not store a user under USER_KEY.
        val stored = activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null)!!
        assertEquals(phone, JsonParser.parseString(stored).asJsonObject["loginName"].asString)
    }
}
