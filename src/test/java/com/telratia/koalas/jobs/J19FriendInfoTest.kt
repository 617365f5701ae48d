/*
 * Checks the friend info page against StubServer. A second user and a friendship are seeded, and
 * the friend is reached through Mine, friends, the card and its more button. Block, unblock and
 * delete are each confirmed by reading the stub state JSON as text, fetched afresh through the
 * state lambda on each check.
 */
package com.telratia.koalas.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AffirmDialogFragment
import app.talk.InformationFragment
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

/** J19: a friend's info page (Mine → friends → card → more): block, unblock, then delete the friend. */
@RunWith(RobolectricTestRunner::class)
class J19FriendInfoTest {

    @Test fun blockUnblockAndDelete() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000601", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000602","nickname":"阿绿","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        StubServer.post("/__stub/seed", """{"friends":[[$me,$other]]}""")
        val state = { StubServer.get("/__stub/state") }

        val activity = Screen.launchMain()
        Screen.settle(3_000)
        tap(activity.findViewById<View>(R.id.tab_mine))
        Screen.settle(1_000)
        tap(activity.findViewById<View>(R.id.friend_region))
        val list = { activity.findViewById<RecyclerView>(R.id.friend_recycler_view) }
        assertTrue("friend listed", Screen.settle(10_000) { list()?.rowWith("阿绿") != null })
        tap(clickable(list()!!.rowWith("阿绿")!!)!!)
        Screen.settle(2_000)
        tap(activity.supportFragmentManager.findFragmentByTag("PERSONAL_FRAGMENT")!!.requireView().findViewById(R.id.more))
        // Found by type rather than by tag; firstOrNull gives null until the fragment has been
        // added.
        val info = { activity.supportFragmentManager.fragments.filterIsInstance<InformationFragment>().firstOrNull() }
        assertTrue("info page", Screen.settle(5_000) { info()?.isVisible == true })

        // The same view is tapped twice: the first tap must add the pair to blacks and the second
        // must empty blacks again.
        val black = info()!!.requireView().findViewById<View>(R.id.join_black)
        tap(black)
        // The exact text match requires blacks to hold this pair and nothing else.
        assertTrue("blocked", Screen.settle(10_000) { state().contains("\"blacks\":[\"$me:$other\"]") })
        tap(black)
        assertTrue("unblocked", Screen.settle(10_000) { state().contains("\"blacks\":[]") })

        tap(info()!!.requireView().findViewById(R.id.delete_region))
        Screen.settle(1_000)
        // single fails the test when there is no confirm dialog, or more than one.
        val affirm = activity.supportFragmentManager.fragments.filterIsInstance<AffirmDialogFragment>().single()
        tap(affirm.requireView().findViewById(R.id.affirm))
        // The unblock above left blacks empty, so no me:other text anywhere in the state means the
        // friendship entry is gone.
        assertTrue("friendship gone", Screen.settle(10_000) { !state().contains("\"$me:$other\"") })
    }

}
