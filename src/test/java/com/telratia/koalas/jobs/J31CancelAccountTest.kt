/*
 * Opens settings for a user created with rechargeType 2, goes to the cancellation page and
 * confirms that its VIP notice shows. It then cancels, which must show login, mark the user as
 * logged out on the stub and clear USER_KEY. It then stores the user again as /api/user/look
 * returns it, with logout still true. Launching the home screen from that record must set logout
 * back to false on the server.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import app.login.LoginFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J31: a VIP is warned, the cancellation is sent and login shows; the next login undoes it. */
@RunWith(RobolectricTestRunner::class)
class J31CancelAccountTest {
    @Before fun server() { StubServer.start() }

    /**
     * Unlike the nullable lookups in other tests, this throws if the id is missing; here the user
     * always exists.
     */
    private fun serverUser(id: String) = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["users"].asJsonObject[id].asJsonObject

    @Test fun j31VipIsWarnedCancellationIsSentAndTheNextLoginUndoesIt() {
        // This user, opened with rechargeType 2, is expected to see the VIP notice asserted below.
        val (activity, settings) = Settings.open("13900003101", rechargeType = 2)
        val prefs = activity.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE)
        val id = JsonParser.parseString(prefs.getString("USER_KEY", null)).asJsonObject["id"].asString
        val fm = activity.supportFragmentManager
        Settings.tap(settings.requireView().findViewById(R.id.over_region))
        assertTrue(Screen.settle { fm.findFragmentByTag("LOGOUT_FRAGMENT")?.isResumed == true })
        val page = fm.findFragmentByTag("LOGOUT_FRAGMENT")!!.requireView()
        assertEquals("VIP warning shown", View.VISIBLE, page.findViewById<View>(R.id.vip_notice).visibility)
        Settings.tap(page.findViewById(R.id.logout))
        assertTrue("login shows", Screen.settle { (fm.findFragmentByTag("LOGIN_FRAGMENT") as LoginFragment?)?.isResumed == true })
        // Read without waiting: the cancellation must already be on the stub by the time login
        // shows.
        assertTrue("cancelled on the server", serverUser(id)["logout"].asBoolean)
        // Cancelling also clears the locally stored user.
        assertNull(prefs.getString("USER_KEY", null))

        // The next login stores the user as /api/user/look gives it (logout=true); the home screen undoes the cancellation
        val user = JsonParser.parseString(StubServer.post("/api/user/look", """{"loginName":"13900003101"}""")).asJsonObject["data"].toString()
        // commit stores the record synchronously, before launchMain reads USER_KEY.
        prefs.edit().putString("USER_KEY", user).commit()
        Screen.launchMain()
        // Only the home screen's launch can flip logout back, since nothing else touches the stub
        // after the commit.
        assertTrue("cancellation undone", Screen.settle { !serverUser(id)["logout"].asBoolean })
    }
}
