/*
 * Tests the user's own talks list under the Mine tab. Two talks are seeded in order, so talks[1]
 * is the newer one and shows in row 0. The test likes row 0 and checks that the user's id lands in
 * that talk's praise array on the server. It opens row 0's comments and goes back, then deletes
 * row 1 through its more menu. Finally it checks that only talks[0] is gone from the server and
 * that the list shrinks to one row.
 */
package com.telratia.koalas.jobs

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.talk.DiscussFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J24: Mine → talk_region lists my talks; one is liked, one opened to its comments, one deleted. */
@RunWith(RobolectricTestRunner::class)
class J24MyTalksTest {
    @Before fun server() { StubServer.start() }

    @Test fun myTalksListLikeOpenCommentsAndDelete() {
        val app = RuntimeEnvironment.getApplication()
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002401", "说说")).asJsonObject["id"].asLong
        // The seed answer gives the new talk ids in seeding order.
        val talks = JsonParser.parseString(StubServer.post("/__stub/seed", """{"talks":[
            {"userId":$id,"message":"第一条","province":"北京市","city":"北京市","district":"朝阳区"},
            {"userId":$id,"message":"第二条","province":"北京市","city":"北京市","district":"朝阳区"}]}""")).asJsonObject["data"].asJsonObject["talks"].asJsonArray.map { it.asLong }
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        click(activity.findViewById(R.id.talk_region))
        val list = { activity.findViewById<RecyclerView>(R.id.talk_recycler_view) }
        assertTrue(Screen.settle { list()?.adapter?.itemCount == 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))   // a frame lays the rows out
        assertEquals(2, list().childCount)

        // The newest talk is listed first.
        click(list().getChildAt(0).findViewById(R.id.praise_region))
        // The like reaches the server when the newer talk's praise array contains this user's id.
        assertTrue(Screen.settle { talk(talks[1])?.get("praise")?.asJsonArray?.any { it.asLong == id } == true })

        // Comments open as a DiscussFragment on the back stack, so popBackStack returns to the
        // list.
        click(list().getChildAt(0).findViewById(R.id.comment_region))
        assertTrue(Screen.settle { activity.supportFragmentManager.findFragmentByTag("DISCUSS_FRAGMENT") is DiscussFragment })
        activity.supportFragmentManager.popBackStack()
        Screen.settle(500)

        // Row 1 is the older talk, talks[0], the one that should be deleted.
        click(list().getChildAt(1).findViewById(R.id.more))
        click(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_remove) })
        // The server removes the talk first, and the list then drops to one row.
        assertTrue(Screen.settle { talk(talks[0]) == null })
        assertTrue(Screen.settle { list().adapter?.itemCount == 1 })
        // The liked, newer talk must survive the deletion.
        assertFalse(talk(talks[1]) == null)
    }

    /**
     * Returns null when the talk is missing from the server's talks map, which is how deletion is
     * detected.
     */
    private fun talk(id: Long): JsonObject? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["talks"].asJsonObject[id.toString()]?.asJsonObject

    /**
     * Waits past the one-second click throttle, clicks, and settles for 300 ms.
     */
    private fun click(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(v.performClick())
        Screen.settle(300)
    }
}
