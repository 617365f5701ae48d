/*
 * Seeds a stored user with a code and a planned nickname through the stub API, plus one pending
 * request row in NewestFriendDB. It then opens the Mine tab and checks the card text, the review
 * badge and the new-friends count. Each check waits on Screen.settle before reading the views.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.db.NewestFriendDB
import com.telratia.koalas.entity.NewestFriendE
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J21: the Mine tab shows the stored user's card, its code, its review badge and the pending friend requests. */
@RunWith(RobolectricTestRunner::class)
class J21MyCardTest {
    /**
     * Runs before each test, so the stub server is up when the user is stored.
     */
    @Before fun server() { StubServer.start() }

    @Test fun mineTabShowsNicknameCodeReviewBadgeAndNewFriendCount() {
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002101", "考拉一号")).asJsonObject["id"].asLong
        StubServer.post("/api/user/code/add", """{"userId":$id,"code":"koala2101"}""")
        StubServer.post("/api/user/update_plan_nickname", """{"id":$id,"planNickname":"新名字"}""")
        // The insert runs on its own thread and is joined before going on, so the row is in the
        // database before the activity launches.
        Thread {
            NewestFriendDB.INSTANCE.newestFriendEStorage().insert(NewestFriendE(77L, """{"message":"hi","user":{"id":77,"nickname":"x"}}""", false))
        }.apply { start(); join() }

        val activity = Screen.launchMain()
        Screen.settle(3_000)
        // The tab is selected on the navigation view directly rather than by tapping it.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        val code = { activity.findViewById<TextView>(R.id.code) }
        val badge = { activity.findViewById<TextView>(R.id.check_info) }
        assertTrue(Screen.settle { code()?.text?.toString() == "考拉号：koala2101" && badge()?.visibility == View.VISIBLE })
        assertEquals("新名字", activity.findViewById<TextView>(R.id.nick_name).text.toString())
        assertEquals("审核中", badge().text.toString())
        val friends = activity.findViewById<TextView>(R.id.newest_friend_badge)
        assertTrue(Screen.settle { friends.visibility == View.VISIBLE })
        // The single inserted request row gives the badge text 1.
        assertEquals("1", friends.text.toString())
    }
}
