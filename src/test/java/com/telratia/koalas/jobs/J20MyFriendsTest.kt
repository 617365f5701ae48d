/*
 * Checks that a friendship seeded on StubServer shows up in the Mine friends list, and that
 * tapping its row opens PersonalFragment with the friend's nickname. The stored user and the
 * seeded user are linked by the friends seed before the main screen is launched.
 */
package com.telratia.koalas.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.talk.PersonalFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J20: the friends the server holds are synced at start, listed under Mine → friends, and a friend's card opens. */
@RunWith(RobolectricTestRunner::class)
class J20MyFriendsTest {

    @Test fun friendIsListedAndItsCardOpens() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000201", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000202","nickname":"阿花","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // Seeded before launch, so the list can be filled from the server when the app starts.
        StubServer.post("/__stub/seed", """{"friends":[[$me,$other]]}""")

        val activity = Screen.launchMain()
        Screen.settle(3_000)
        tap(activity.findViewById<View>(R.id.tab_mine))
        Screen.settle(1_000)
        tap(activity.findViewById<View>(R.id.friend_region))
        // Read through a lambda so each check finds the current view, or null before it is shown.
        val list = { activity.findViewById<RecyclerView>(R.id.friend_recycler_view) }
        assertTrue("friend listed: ${Screen.texts(activity)}", Screen.settle(10_000) { list()?.rowWith("阿花") != null })

        // Taps what clickable returns for the row holding the nickname; the double-bang asserts
        // that both lookups succeed.
        tap(clickable(list()!!.rowWith("阿花")!!)!!)
        assertTrue("card opens", Screen.settle(5_000) {
            (activity.supportFragmentManager.findFragmentByTag("PERSONAL_FRAGMENT") as? PersonalFragment)?.isVisible == true })
        assertTrue(Screen.settle(5_000) { "阿花" in Screen.texts(activity) })
    }

}
