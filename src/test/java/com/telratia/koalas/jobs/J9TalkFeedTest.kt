package com.telratia.koalas.jobs

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback2.TalkFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J9: Square → 同城 lists the district's talks; one is liked and unliked, one reported (J34), my own deleted. */
@RunWith(RobolectricTestRunner::class)
class J9TalkFeedTest {

    @Test fun talkFeedLikeReportAndDeleteOwn() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000901", "看客")).asJsonObject["id"].asLong
        val her = Regex("\"users\":\\[(\\d+)").find(StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900000902",
            "nickname":"小花","gender":2,"birthday":"1998-05-06 00:00:00"}]}"""))!!.groupValues[1].toLong()
        val talks = JsonParser.parseString(StubServer.post("/__stub/seed", """{"talks":[
            {"userId":$her,"message":"朝阳公园的花开了","province":"北京市","city":"北京市","district":"朝阳区"},
            {"userId":$me,"message":"我的说说","province":"北京市","city":"北京市","district":"朝阳区"}]}""")).asJsonObject["data"].asJsonObject["talks"].asJsonArray.map { it.asLong }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val activity = Screen.launchMain()
        Screen.settle(2_000)
        assertTrue(SmsLogin.await { activity.findViewById<TabLayout>(R.id.square_tab)?.getTabAt(2)?.text == "同城" })
        tap(activity.findViewById<TabLayout>(R.id.square_tab).getTabAt(2)!!.view)
        val list = loaded(activity, "朝阳公园的花开了")
        assertTrue(list.rowWith("我的说说") == null)   // the default filter shows women only

        // like, then unlike
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.praise_region))
        assertTrue(Screen.settle { talk(talks[0])?.get("praise")?.asJsonArray?.map { it.asLong } == listOf(me) })
        SmsLogin.await { list.rowWith("朝阳公园的花开了")?.findViewById<TextView>(R.id.praise_count)?.text == "1" }
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.praise_region))
        assertTrue(Screen.settle { talk(talks[0])?.get("praise")?.asJsonArray?.size() == 0 })

        // report (J34): the server marks it verify 3, and so does the app's copy
        tap(list.rowWith("朝阳公园的花开了")!!.findViewById(R.id.more))
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.more_report)?.isShown == true } }
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_report) })
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.message_edit) != null } }
        Screen.windows(activity).firstNotNullOf { it.findViewById<EditText>(R.id.message_edit) }.setText("广告")
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.send) })
        assertTrue(Screen.settle { talk(talks[0])?.get("verify")?.asInt == 3 })
        val fragment = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<TalkFragment>().first()
        assertTrue(SmsLogin.await { fragment.talkAdapter!!.messages.first { it.id == talks[0] }.verify == 3 })

        // men too: my own talk shows, and its menu removes it
        tap(activity.findViewById(R.id.gender_option))
        val mine = loaded(activity, "我的说说")
        tap(mine.rowWith("我的说说")!!.findViewById(R.id.more))
        SmsLogin.await { Screen.windows(activity).any { it.findViewById<View>(R.id.more_remove)?.isShown == true } }
        tap(Screen.windows(activity).firstNotNullOf { it.findViewById<View>(R.id.more_remove) })
        assertTrue(Screen.settle { talk(talks[1]) == null })
        assertTrue(SmsLogin.await { mine.rowWith("我的说说") == null })
        assertFalse(talk(talks[0]) == null)
    }

    /** Gives the device a fix near 朝阳区 until the talk list shows [text]. */
    private fun loaded(activity: MainActivity, text: String): RecyclerView {
        val lm = activity.getSystemService(LocationManager::class.java)
        val list = { activity.findViewById<RecyclerView>(R.id.talk_recycler) }
        assertTrue(Screen.texts(activity).toString(), SmsLogin.await(20_000) {
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.93; longitude = 116.45; time = System.currentTimeMillis() })
            list()?.let { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920); it.rowWith(text) } != null
        })
        return list()
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun talk(id: Long): JsonObject? =
        JsonParser.parseString(StubServer.get("/__stub/state")).asJsonObject["data"].asJsonObject["talks"].asJsonObject[id.toString()]?.asJsonObject
}
