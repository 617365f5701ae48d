package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callback2.RecommendFragment
import app.talk.ReportDialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J34 for mini-feeds: a post on the square is reported with a reason; server and app mark it under review (3), and a second report is refused; her page reports her older post. */
@RunWith(RobolectricTestRunner::class)
class J34ReportMiniFeedTest {

    @Test fun reportedPostIsMarkedAndCannotBeReportedAgain() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900003401", "举报人")).asJsonObject["id"].asLong
        val her = JsonParser.parseString(StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900003402","nickname":"发广告的","gender":2}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        val bj = """"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4551,"lat":39.9373"""
        val feeds = JsonParser.parseString(StubServer.post("/__stub/seed", """{"miniFeeds":[{"userId":$her,"message":"早先的广告",$bj},
            {"userId":$her,"message":"加我买东西",$bj}]}""")).asJsonObject["data"].asJsonObject["miniFeeds"].asJsonArray.map { it.asLong }
        val feed = feeds[1]    // her newest: the one on the square

        val activity = Square.open()
        val list = { activity.findViewById<RecyclerView>(R.id.recommend_recycler) }
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 1 })
        Square.rows(list())
        assertEquals(0, feedState(feed)["verify"].asInt)

        report(activity, list().rowWith("加我买东西")!!, "广告")
        assertTrue(SmsLogin.await { feedState(feed)["verify"].asInt == 3 })
        val reports = state()["reports"].asJsonArray
        assertEquals(1, reports.size())
        assertEquals(me, reports[0].asJsonObject["rUserId"].asLong)
        assertEquals("广告", reports[0].asJsonObject["message"].asString)
        val square = activity.supportFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment
        assertTrue(SmsLogin.await { square.adapter!!.items[0].verify == 3 })

        // Under review now: the app refuses a second report and says so
        report(activity, list().rowWith("加我买东西")!!, "再举报")
        assertTrue(SmsLogin.await { Screen.texts(activity).contains(activity.getString(R.string.report_checking)) })
        assertEquals(1, state()["reports"].asJsonArray.size())
        assertTrue(tap(reportDialog(activity)!!.findViewById(R.id.go_back)))
        assertTrue(SmsLogin.await { reportDialog(activity) == null })

        // Her page lists her older post too; it is reported from there the same way
        assertTrue(tap(list().rowWith("加我买东西")!!.findViewById(R.id.head)))
        val page = { activity.supportFragmentManager.findFragmentByTag("PERSONAL_DYNAMIC_FRAGMENT")?.view?.findViewById<RecyclerView>(R.id.dynamic_recycler_view) }
        assertTrue(SmsLogin.await { page()?.adapter?.itemCount == 2 })
        report(activity, Square.rows(page()!!).rowWith("早先的广告")!!, "也是广告")
        assertTrue(SmsLogin.await { feedState(feeds[0])["verify"].asInt == 3 })
        assertEquals(2, state()["reports"].asJsonArray.size())
    }

    /** More → report → a reason → send, as a user taps it. */
    private fun report(activity: MainActivity, row: View, reason: String) {
        assertTrue(tap(row.findViewById(R.id.more)))
        // the newest sheet (an earlier one may still be closing)
        val item = { Screen.windows(activity).drop(1).mapNotNull { it.findViewById<View>(R.id.more_report)?.takeIf { v -> v.isShown } }.lastOrNull() }
        assertTrue(SmsLogin.await { item() != null })
        assertTrue(tap(item()!!))
        assertTrue(SmsLogin.await { reportDialog(activity) != null })
        reportDialog(activity)!!.findViewById<EditText>(R.id.message_edit).setText(reason)
        assertTrue(tap(reportDialog(activity)!!.findViewById(R.id.send)))
    }

    /** The report dialog on screen, if one is. */
    private fun reportDialog(activity: MainActivity): View? =
        activity.supportFragmentManager.fragments.filterIsInstance<ReportDialogFragment>().firstOrNull { it.dialog?.isShowing == true }?.view

    private fun state(): JsonObject = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject

    private fun feedState(id: Long): JsonObject = state()["feeds"].asJsonObject[id.toString()].asJsonObject
}
