/*
 * Walks the 同城 talk feed through one session with two seeded talks, hers and mine. It likes and
 * unlikes her talk, checking the stub server's praise list each time. It then reports her talk
 * through the more menu and checks that the server and the fragment's adapter both mark it verify
 * 3. Finally it switches the gender option to reveal my own talk and deletes it from its menu.
 * Each effect is read back from server state through Talks.state before the next action, and her
 * talk must still exist at the end.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.callback2.TalkFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.Talks
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J9: Square → 同城 lists the district's talks; one is liked and unliked, one reported (J34), my own deleted. */
@RunWith(RobolectricTestRunner::class)
class J9TalkFeedTest {

    @Test fun talkFeedLikeReportAndDeleteOwn() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000901", "看客")).asJsonObject["id"].asLong
        // Talks.talk returns the new talk's id, which later indexes the server state.
        val hers = Talks.talk(Talks.woman("13900000902", "小花"), "朝阳公园的花开了")
        val mine = Talks.talk(me, "我的说说")

        val activity = Talks.launch()
        val list = Talks.feed(activity, "朝阳公园的花开了")
        assertTrue(list.rowWith("我的说说") == null)   // the default filter shows women only

        // like, then unlike
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.praise_region))
        // After a like, the praise list must be exactly [me], so a missing or duplicate entry
        // fails.
        assertTrue(Screen.settle { Talks.state("talks", hers)?.get("praise")?.asJsonArray?.map { it.asLong } == listOf(me) })
        // This wait is not asserted; it gives the row time to show the new count before the next
        // tap.
        SmsLogin.await { list.rowWith("朝阳公园的花开了")?.findViewById<TextView>(R.id.praise_count)?.text == "1" }
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.praise_region))
        // An empty array marks the unlike; a missing praise field gives null and fails the check.
        assertTrue(Screen.settle { Talks.state("talks", hers)?.get("praise")?.asJsonArray?.size() == 0 })

        // report (J34): the server marks it verify 3, and so does the app's copy
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.more))
        // The menu opens in its own window, so every window from Screen.windows is searched.
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.more_report)?.isShown == true } }
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_report) })
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.message_edit) != null } }
        // The report reason is typed into the dialog's edit box before sending.
        Screen.windows(activity).firstNotNullOf { it.findViewById<EditText>(R.id.message_edit) }.setText("广告")
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.send) })
        assertTrue(Screen.settle { Talks.state("talks", hers)?.get("verify")?.asInt == 3 })
        // TalkFragment may sit in a child fragment manager, so one level of children is searched
        // as well.
        val fragment = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<TalkFragment>().first()
        // This checks the adapter's local list too, not only the server.
        assertTrue(SmsLogin.await { fragment.talkAdapter!!.messages.first { it.id == hers }.verify == 3 })

        // men too: my own talk shows, and its menu removes it
        tap(activity.findViewById(R.id.gender_option))
        // After the gender switch the feed is reopened on my own talk.
        val all = Talks.feed(activity, "我的说说")
        tap(all.rowWith("我的说说")!!.findViewById(R.id.more))
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.more_remove)?.isShown == true } }
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_remove) })
        // Deletion must remove the talk from server state entirely, not just flag it.
        assertTrue(Screen.settle { Talks.state("talks", mine) == null })
        assertTrue(SmsLogin.await { Talks.laidOut(all).rowWith("我的说说") == null })
        // Her talk must survive, which shows the deletion touched only my talk.
        assertFalse(Talks.state("talks", hers) == null)
    }
}
