package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talk.DiscussFragment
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

/** J34 on a talk's discussion page: the talk (its menu), a comment and a reply (long-press menus) are reported and then marked verify 3; a second report is refused. */
@RunWith(RobolectricTestRunner::class)
class J34ReportTest {

    @Test fun talkCommentAndReplyReportedThenMarked() {
        StubServer.start()
        StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900003401", "看客")
        val her = Talks.woman("13900003402", "小花")
        val talk = Talks.talk(her, "新开的咖啡店")
        val comment = Talks.comment(her, talk, "快来打卡")
        val reply = Talks.reply(her, comment, "加我微信")
        val activity = Talks.launch()
        tap(Talks.feed(activity, "新开的咖啡店").rowWith("新开的咖啡店")!!.findViewById(R.id.comment_region))
        val discuss = { activity.supportFragmentManager.findFragmentByTag("DISCUSS_FRAGMENT") as DiscussFragment? }
        val list = { discuss()?.view?.findViewById<RecyclerView>(R.id.comment_list_view)?.let { Talks.laidOut(it) } }
        assertTrue(SmsLogin.await { list()?.rowWith("快来打卡") != null })

        // the talk, from the menu of its discussion page
        tap(discuss()!!.requireView().findViewById(R.id.more))
        report(activity, R.id.more_report)
        assertTrue(Screen.settle { Talks.state("talks", talk)?.get("verify")?.asInt == 3 })
        assertTrue(SmsLogin.await { discuss()!!.talk!!.verify == 3 })

        // the comment
        list()!!.rowWith("快来打卡")!!.findViewById<View>(R.id.reply).performLongClick()
        report(activity)
        assertTrue(Screen.settle { Talks.state("comments", comment)?.get("verify")?.asInt == 3 })
        assertTrue(SmsLogin.await { discuss()!!.commentAdapter!!.comments.first { it.id == comment }.verify == 3 })

        // its reply, shown once the replies are expanded
        tap(list()!!.rowWith("快来打卡")!!.findViewById(R.id.expansion))
        assertTrue(SmsLogin.await { replyText(list()!!) != null })
        (replyText(list()!!)!!.parent as View).performLongClick()
        report(activity)
        assertTrue(Screen.settle { Talks.state("replies", reply)?.get("verify")?.asInt == 3 })
        assertTrue(SmsLogin.await { discuss()!!.commentAdapter!!.repliesByCommentId[comment]!!.first { it.id == reply }.verify == 3 })

        // reported once, the comment is under review: a second report is refused on the device
        val reports = Talks.all("reports").size
        list()!!.rowWith("快来打卡")!!.findViewById<View>(R.id.reply).performLongClick()
        report(activity, sent = false)
        assertTrue(SmsLogin.await { Screen.texts(activity).contains("举报正在处理中") })
        assertEquals(reports, Talks.all("reports").size)
    }

    private fun replyText(list: RecyclerView): TextView? {
        fun find(v: View): TextView? = if (v is TextView && v.id == R.id.comment_text && v.text.toString() == "加我微信") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(list)
    }

    /** In the long-press menu: report, give a reason, send; the report screen closes once the server took it. */
    private fun report(activity: MainActivity, item: Int = R.id.comment_report, sent: Boolean = true) {
        val shown = { id: Int -> Screen.windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } } }
        assertTrue(SmsLogin.await { shown(item) != null })
        tap(shown(item)!!)
        assertTrue(SmsLogin.await { shown(R.id.message_edit) != null })
        (shown(R.id.message_edit) as EditText).setText("广告")
        tap(shown(R.id.send)!!)
        if (sent) assertTrue(SmsLogin.await { shown(R.id.message_edit) == null })
    }
}
