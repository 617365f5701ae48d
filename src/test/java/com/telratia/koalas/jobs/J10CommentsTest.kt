package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talk.DiscussFragment
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.Talks
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J10: a talk's comments from the 同城 feed; a comment and a reply are sent after a location fix, her comment and my reply liked, my reply deleted, then my first comment after a second one. */
@RunWith(RobolectricTestRunner::class)
class J10CommentsTest {

    @Test fun commentReplyLikeAndDeleteOwn() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900001001", "看客")).asJsonObject["id"].asLong
        val her = Talks.woman("13900001002", "小花")
        val talk = Talks.talk(her, "周末去爬山")
        val hers = Talks.comment(her, talk, "沙发")
        val activity = Talks.launch()
        tap(Talks.feed(activity, "周末去爬山").rowWith("周末去爬山")!!.findViewById(R.id.comment_region))
        val discuss = { activity.supportFragmentManager.findFragmentByTag("DISCUSS_FRAGMENT") as DiscussFragment? }
        val list = { discuss()?.view?.findViewById<RecyclerView>(R.id.comment_list_view)?.let { Talks.laidOut(it) } }
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await { list()?.rowWith("沙发") != null })

        // a blank comment is refused once the location is known
        discuss()!!.requireView().findViewById<EditText>(R.id.discuss).setText("  ")
        tap(discuss()!!.requireView().findViewById(R.id.send_message))
        assertTrue(SmsLogin.await(20_000) { Talks.fix(activity); Screen.texts(activity).contains("评论内容不能为空") })
        assertEquals(1, Talks.all("comments").size)

        // a new comment: sent once the location is known, listed first, the talk's count goes up
        send(activity, discuss()!!, "我也想去")
        val mine = Talks.all("comments").first { it["message"].asString == "我也想去" }
        assertEquals(me, mine["userId"].asLong)
        assertEquals("朝阳区", mine["district"].asString)
        assertTrue(SmsLogin.await { list()!!.rowWith("我也想去") != null })
        assertEquals(2, discuss()!!.talk!!.commentAmount)

        // like her comment
        tap(list()!!.rowWith("沙发")!!.findViewById(R.id.praise_region))
        assertTrue(Screen.settle { Talks.state("comments", hers)?.get("praise")?.asJsonArray?.map { it.asLong } == listOf(me) })
        assertTrue("her row (moved down by mine) shows the like", SmsLogin.await { list()!!.rowWith("沙发")!!.findViewById<TextView>(R.id.praise_count).text.toString() == "1" })

        val remove = { Screen.windows(activity).firstNotNullOfOrNull { it.findViewById<View>(R.id.comment_remove)?.takeIf { v -> v.isShown } } }

        // reply to her comment: tap it, type, send
        tap(list()!!.rowWith("沙发")!!)
        send(activity, discuss()!!, "一起呀")
        val reply = Talks.all("replies").first { it["message"].asString == "一起呀" }
        assertEquals(hers, reply["commentId"].asLong)
        assertEquals(her, reply["commentUserId"].asLong)
        assertTrue(SmsLogin.await { Screen.texts(activity).contains("一起呀") })

        // like my reply, then delete it from its long-press menu
        val replyText = { Talks.textView(list()!!, "一起呀") }
        tap((replyText()!!.parent.parent as View).findViewById(R.id.praise_region))
        assertTrue(Screen.settle { Talks.state("replies", reply["id"].asLong)?.get("praise")?.asJsonArray?.map { it.asLong } == listOf(me) })
        (replyText()!!.parent as View).performLongClick()
        assertTrue(SmsLogin.await { remove() != null })
        tap(remove()!!)
        assertTrue(Screen.settle { Talks.state("replies", reply["id"].asLong) == null })
        assertTrue("menu shown: ${remove() != null}", SmsLogin.await { replyText() == null })

        // a second comment goes on top; deleting the first (now the second row) removes that row only
        send(activity, discuss()!!, "几点出发")
        assertTrue(SmsLogin.await { list()!!.rowWith("几点出发") != null })
        list()!!.rowWith("我也想去")!!.findViewById<View>(R.id.reply).performLongClick()
        assertTrue(SmsLogin.await { remove() != null })
        tap(remove()!!)
        assertTrue(Screen.settle { Talks.state("comments", mine["id"].asLong) == null })
        assertTrue(SmsLogin.await { list()!!.rowWith("我也想去") == null })
        assertTrue(list()!!.rowWith("几点出发") != null && Talks.all("comments").any { it["message"].asString == "几点出发" })
    }

    /** Types [text] and taps send; the app asks for a fix first, and the post goes out when it arrives. */
    private fun send(activity: MainActivity, discuss: DiscussFragment, text: String) {
        val before = Talks.all("comments").size + Talks.all("replies").size
        discuss.requireView().findViewById<EditText>(R.id.discuss).setText(text)
        tap(discuss.requireView().findViewById(R.id.send_message))
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await(20_000) {
            Talks.fix(activity); Talks.all("comments").size + Talks.all("replies").size > before })
    }
}
