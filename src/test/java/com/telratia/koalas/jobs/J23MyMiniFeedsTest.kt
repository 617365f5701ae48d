/*
 * Tests the list of the user's own mini-feeds under the Mine tab. Two feeds are seeded: one with a
 * photo and one newer without. The test waits until the newer one is stored locally as the
 * recommended feed, then opens the list. It opens the photo row's viewer, then deletes the newer
 * feed through its more menu. Afterwards it checks that the server keeps only the older feed,
 * drops the user's recommend entry and that the local recommended id resets to 0.
 */
package com.telratia.koalas.jobs

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.talk.PhotoInnerDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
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

/** J23: Mine → dynamic_region lists my mini-feeds; a photo opens its viewer; the recommended post is deleted. */
@RunWith(RobolectricTestRunner::class)
class J23MyMiniFeedsTest {
    @Before fun server() { StubServer.start() }

    @Test fun myFeedsListOpenAPhotoAndDeleteTheRecommendedOne() {
        val app = RuntimeEnvironment.getApplication()
        // storeUser also saves the user locally, so the launched app is signed in as this user.
        val id = JsonParser.parseString(StubServer.storeUser(app, "13900002301", "动态")).asJsonObject["id"].asLong
        // The seed answer lists the new feed ids in seeding order: seeded[0] is the photo feed and
        // seeded[1] the newer text-only one.
        val seeded = JsonParser.parseString(StubServer.post("/__stub/seed", """{"miniFeeds":[
            {"userId":$id,"message":"有图","city":"北京市","mediumList":[{"url":"/files/a.jpg","thumbnailUrl":"/files/a.jpg","type":1,"width":10,"height":10}]},
            {"userId":$id,"message":"最新","city":"北京市"}]}""")).asJsonObject["data"].asJsonObject["miniFeeds"].asJsonArray.map { it.asLong }
        val activity = Screen.launchMain()
        Screen.settle(2_000)
        // Before the Mine tab is used, the app must have stored the newest feed's id under
        // MINI_ID_KEY.
        assertTrue(Screen.settle { app.getSharedPreferences("DATA_HELPER", 0).getLong("MINI_ID_KEY", 0) == seeded[1] })
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_mine
        Screen.settle(500)
        click(activity, activity.findViewById(R.id.dynamic_region))
        // A lambda rather than a value, so every use looks the list up again after the screen
        // changes.
        val list = { activity.findViewById<RecyclerView>(R.id.dynamic_recycler_view) }
        assertTrue(Screen.settle { list()?.adapter?.itemCount == 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))   // a frame lays the rows out
        assertEquals(2, list().childCount)

        // The newest feed is listed first, so the photo feed is row 1 and its first thumbnail
        // opens the viewer.
        click(activity, list().getChildAt(1).findViewById(R.id.thumbnail_zero))
        val photo = activity.supportFragmentManager.findFragmentByTag("PHOTO_INNER_FRAGMENT")
        assertTrue(photo is PhotoInnerDialog && (photo as DialogFragment).dialog?.isShowing == true)
        (photo as DialogFragment).dismiss()
        Screen.settle(300)

        // Row 0 is seeded[1], the feed that is also the recommended one.
        click(activity, list().getChildAt(0).findViewById(R.id.more))
        // The remove item sits in a popup window, so every window of the activity is searched. The
        // first window that holds the view is used.
        click(activity, Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_remove) })
        assertTrue(Screen.settle { list().adapter?.itemCount == 1 })
        val state = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject
        // The server's feeds map loses only the deleted feed.
        assertFalse(state["feeds"].asJsonObject.has(seeded[1].toString()))
        assertTrue(state["feeds"].asJsonObject.has(seeded[0].toString()))
        assertFalse(state["recommend"].asJsonObject.has(id.toString()))
        // The default here is -1, so the assertion proves 0 was written, not that the key is
        // missing.
        assertEquals(0L, app.getSharedPreferences("DATA_HELPER", 0).getLong("MINI_ID_KEY", -1))
    }

    /**
     * Idles 1.1 s to pass the click throttle, then asserts the click had a listener. The activity
     * parameter is not read.
     */
    private fun click(activity: MainActivity, v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(v.performClick())
        Screen.settle(300)
    }
}
