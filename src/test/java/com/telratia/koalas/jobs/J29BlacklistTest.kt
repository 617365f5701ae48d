/*
 * Seeds a second user who is both a friend of the stored user and on that user's blacklist, then
 * walks settings → blacklist → profile → unblock. The seeding happens before Settings.open, so the
 * blacklist has its entry when it is first shown. state() reads the stub to confirm the unblock
 * reached the server. Popping the back stack then returns to the same blacklist fragment, whose
 * view must lose the entry.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.YouthCloseDialogFragment
import app.ui.YouthOpenDialog
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.Settings
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J29: the blocked user is listed in the blacklist and unblocked. */
@RunWith(RobolectricTestRunner::class)
class J29BlacklistTest {
    @Before fun server() { StubServer.start() }

    private fun state() = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject

    @Test fun j29BlockedUserIsListedAndUnblocked() {
        val app = RuntimeEnvironment.getApplication()
        // storeUser returns the stored user's JSON; its id is one side of both seeded pairs.
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900002901", "考拉")).asJsonObject["id"].asLong
        // The seed response lists the ids of the new users in order, so [0] is the only one seeded
        // here.
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900002902","nickname":"黑名单甲","gender":2,"birthday":"1995-01-01 00:00:00"}]}""")).asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // The blacks pair is what puts 黑名单甲 on the list; the friends pair is seeded alongside it.
        StubServer.post("/__stub/seed", """{"friends":[[$me,$other]],"blacks":[[$me,$other]]}""")
        val (activity, settings) = Settings.open("13900002901")
        val fm = activity.supportFragmentManager
        Settings.tap(settings.requireView().findViewById(R.id.blacklist_region))
        // Settings.clickable looks for a tappable view carrying the nickname; polling until it is
        // non-null waits for the list to load.
        assertTrue("blocked user listed", Screen.settle { fm.findFragmentByTag("BLACKLIST_FRAGMENT")?.view?.let { Settings.clickable(it, "黑名单甲") } != null })
        Settings.tap(Settings.clickable(fm.findFragmentByTag("BLACKLIST_FRAGMENT")!!.requireView(), "黑名单甲")!!)
        assertTrue(Screen.settle { fm.findFragmentByTag("INFORMATION_FRAGMENT")?.isResumed == true })
        // The user is already blocked, so this tap on join_black is expected to remove the block,
        // which the next check confirms on the server.
        Settings.tap(fm.findFragmentByTag("INFORMATION_FRAGMENT")!!.requireView().findViewById(R.id.join_black))
        assertTrue("unblocked on the server", Screen.settle { state()["blacks"].asJsonArray.size() == 0 })
        fm.popBackStack()
        // The view is fetched after popBackStack, and the same fragment must refresh and drop the
        // row.
        val list = fm.findFragmentByTag("BLACKLIST_FRAGMENT")!!.requireView()
        assertTrue("list emptied", Screen.settle { Settings.clickable(list, "黑名单甲") == null })
    }
}
