package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callback2.RecommendFragment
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

/** J34 for mini-feeds: a post on the square is reported with a reason; server and app mark it under review (3), and a second report is refused. */
@RunWith(RobolectricTestRunner::class)
class J34ReportMiniFeedTest {

    @Test fun reportedPostIsMarkedAndCannotBeReportedAgain() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900003401", "举报人")).asJsonObject["id"].asLong
        val her = JsonParser.parseString(StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900003402","nickname":"发广告的","gender":2}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        val feed = JsonParser.parseString(StubServer.post("/__stub/seed", """{"miniFeeds":[{"userId":$her,"message":"加我买东西",
            "province":"北京市","city":"北京市","district":"朝阳区","lng":116.4551,"lat":39.9373}]}""")).asJsonObject["data"].asJsonObject["miniFeeds"].asJsonArray[0].asLong

        val activity = Square.open()
        val list = { activity.findViewById<RecyclerView>(R.id.recommend_recycler) }
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 1 })
        Square.rows(list())
        assertEquals(0, feedState(feed)["verify"].asInt)

        report(activity, list(), "广告")
        assertTrue(SmsLogin.await { feedState(feed)["verify"].asInt == 3 })
        val reports = state()["reports"].asJsonArray
        assertEquals(1, reports.size())
        assertEquals(me, reports[0].asJsonObject["rUserId"].asLong)
        assertEquals("广告", reports[0].asJsonObject["message"].asString)
        val square = activity.supportFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment
        assertEquals(3, square.adapter!!.items[0].verify)

        // Under review now: the app refuses a second report and says so
        report(activity, list(), "再举报")
        assertTrue(SmsLogin.await { Screen.texts(activity).contains(activity.getString(R.string.report_checking)) })
        assertEquals(1, state()["reports"].asJsonArray.size())
    }

    /** More → report → a reason → send, as a user taps it. */
    private fun report(activity: MainActivity, list: RecyclerView, reason: String) {
        assertTrue(tap(list.rowWith("加我买东西")!!.findViewById(R.id.more)))
        assertTrue(SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.more_report)?.isShown == true } })
        assertTrue(tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_report) }))
        val edit = { Screen.windows(activity).firstNotNullOfOrNull { it.findViewById<EditText>(R.id.message_edit)?.takeIf { e -> e.isShown } } }
        assertTrue(SmsLogin.await { edit() != null })
        edit()!!.setText(reason)
        assertTrue(tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.send)?.takeIf { s -> s.isShown } }))
    }

    private fun state(): JsonObject = JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject

    private fun feedState(id: Long): JsonObject = state()["feeds"].asJsonObject[id.toString()].asJsonObject
}
