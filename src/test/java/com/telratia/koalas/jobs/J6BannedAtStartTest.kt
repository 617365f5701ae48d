/*
 * Seeds a banned user and an ordinary one, and stores the banned user's record, minus its unban
 * time, as the device's logged-in user. After launch it expects a ForceDialog whose text carries
 * the server's unban time, reformatted. Tapping its OK button must clear the stored user and leave
 * only the login screen. The other account then logs in there, and after three quiet seconds no
 * ban notice appears and home stays visible.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.widget.TextView
import app.chat.socket.HomeFragment
import app.dialog.ForceDialog
import app.login.LoginFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J6: a stored user whom the server reports banned starts to the ban notice, whose tap leads to the login screen, where another account then stays on its home. */
@RunWith(RobolectricTestRunner::class)
class J6BannedAtStartTest {
    @Test fun aBannedStoredUserIsSentToLogin() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The first user's unbanTime is what must reappear in the notice; the second user has
        // none, so it is not banned.
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900000063","nickname":"封","gender":1,"birthday":"1996-03-04 00:00:00","unbanTime":"2099-05-06 07:08:09"},{"loginName":"13900000064","nickname":"另","gender":1,"birthday":"1996-03-04 00:00:00"}]}""")
        // The device stored the user before the ban.
        val user = JsonParser.parseString(StubServer.post("/api/user/look", """{"loginName":"13900000063"}""")).asJsonObject["data"].asJsonObject
        // With unbanTime removed, the stored copy looks unbanned, so the notice can only come from
        // what the server reports at start.
        user.remove("unbanTime")
        // commit writes synchronously, so the launch below already finds the stored user.
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY", user.toString()).commit()

        val activity = Screen.launchMain()
        val fm = activity.supportFragmentManager
        assertTrue("ban notice", Screen.settle { (fm.findFragmentByTag("FORCE_DIALOG_TAG") as ForceDialog?)?.isResumed == true })
        val notice = (fm.findFragmentByTag("FORCE_DIALOG_TAG") as ForceDialog).requireView()
        // The seeded time appears in ban_inform with a unit character after each of its six
        // fields.
        assertEquals(activity.getString(R.string.ban_inform, "2099年05月06日 07时08分09秒"), notice.findViewById<TextView>(R.id.hint_content).text.toString())
        Settings.tap(notice.findViewById(R.id.hint_ok))
        // Both conditions must hold: login is resumed and the notice fragment has been removed.
        assertTrue("login shows", Screen.settle { (fm.findFragmentByTag("LOGIN_FRAGMENT") as LoginFragment?)?.isResumed == true && fm.findFragmentByTag("FORCE_DIALOG_TAG") == null })
        assertNull(app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).getString("USER_KEY", null))

        // Another account logs in on that screen and stays on its home.
        SmsLogin.login(activity, "13900000064")
        assertTrue("home", SmsLogin.await { (fm.findFragmentByTag("MAIN_FRAGMENT") as HomeFragment?)?.isVisible == true })
        // The predicate never holds, so this waits 3 s, giving any late ban check time to surface
        // before the checks below.
        SmsLogin.await(3_000) { false }
        assertNull("no ban notice", fm.findFragmentByTag("FORCE_DIALOG_TAG"))
        assertTrue(fm.findFragmentByTag("MAIN_FRAGMENT")!!.isVisible)
    }
}
