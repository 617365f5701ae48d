/*
 * Reaches another user's personal page from the Find tab's match list. It checks her nickname, her
 * mini-feed and a "city · district · distance" line ending in km, then checks that add_friend
 * opens the friend-request screen. The stub is seeded with the viewer, the other user at a fixed
 * place, and one mini-feed whose owner id is read from the seed reply.
 */
package com.telratia.koalas.jobs

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J12: someone's personal page, reached from the Find tab's matched list (J13) the way a user taps there. */
@RunWith(RobolectricTestRunner::class)
class J12PersonalPageTest {

    @Test fun personalPageShowsFeedsAndDistanceAndOpensFriendRequest() {
        StubServer.start()
        StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900001201", "看客")
        // A girl about 1 km from the built-in default place (北京市 朝阳区), with one mini-feed
        val seeded = StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900001202","nickname":"小美","gender":2,
            "birthday":"1998-05-06 00:00:00","location":{"province":"北京市","city":"北京市","district":"朝阳区","lng":116.46,"lat":39.9297}}]}""")
        // Takes the first number after "users":[ in the seed reply, the id of the one user seeded
        // there; the mini-feed below needs it as userId.
        val herId = Regex("\"users\":\\[(\\d+)").find(seeded)!!.groupValues[1]
        StubServer.post("/__stub/seed", """{"miniFeeds":[{"userId":$herId,"message":"今天的晚霞真好看","address":"朝阳公园","city":"北京市","district":"朝阳区"}]}""")

        val activity = Screen.launchMain()
        Screen.settle(2_000)
        activity.findViewById<View>(R.id.tab_find).performClick()
        assertTrue(Screen.settle { activity.findViewById<View>(R.id.start_matching)?.isShown == true })
        activity.findViewById<View>(R.id.start_matching).performClick()
        // Moves the main looper's clock 1.1 s ahead so that messages posted with delays up to that
        // run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(Screen.settle { (activity.findViewById<RecyclerView>(R.id.matched_recycler_view)?.adapter?.itemCount ?: 0) > 0 })
        val list = activity.findViewById<RecyclerView>(R.id.matched_recycler_view)
        // Measuring and laying out the list creates its rows; without this, getChildAt(0) would
        // have no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()

        // Her page: nickname, her mini-feed and "city · district · distance"
        assertTrue(Screen.settle { Screen.texts(activity).any { it.contains("今天的晚霞真好看") } && Screen.texts(activity).any { it.startsWith("北京市 · 朝阳区 · ") } })
        val texts = Screen.texts(activity)
        assertTrue(texts.toString(), texts.contains("小美"))
        // Only the prefix and the "km" ending are checked, not the distance itself.
        assertTrue(texts.toString(), texts.any { it.startsWith("北京市 · 朝阳区 · ") && it.endsWith("km") })

        // Friend request: the add-friend button opens the request screen for her
        activity.findViewById<View>(R.id.add_friend).performClick()
        Screen.settle(1_000)
        // The fragment only has to be added under ADD_FRIEND_FRAGMENT; its contents are not
        // checked.
        assertNotNull((activity as FragmentActivity).supportFragmentManager.findFragmentByTag("ADD_FRIEND_FRAGMENT"))
    }
}
