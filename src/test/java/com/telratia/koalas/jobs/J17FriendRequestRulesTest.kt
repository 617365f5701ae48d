package com.telratia.koalas.jobs

import android.content.Context
import android.view.View
import android.widget.EditText
import app.talk.AddFriendFragment
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.tap
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * J17's rules on sending a friend request: not to yourself; not while your nickname is under review; over the day's
 * quota (21 of 20 used) the recharge page opens, or with recharge closed the over_quota toast shows, and only an
 * unexpired VIP still sends (without raising the count).
 */
@RunWith(RobolectricTestRunner::class)
class J17FriendRequestRulesTest {

    @Test fun selfReviewAndQuotaRulesHold() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // My new nickname is under review (type 1, check 1) on the server; I used 21 requests today.
        val me = JsonParser.parseString(StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900000801","nickname":"我",
            "gender":1,"birthday":"1996-03-04 00:00:00","nicknameType":1,"nicknameCheck":1,"planNickname":"新名字"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY",
            JsonParser.parseString(StubServer.post("/api/user/look", """{"loginName":"13900000801"}""")).asJsonObject["data"].toString()).commit()
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900000802","nickname":"小蓝","gender":2,"birthday":"1997-01-01 00:00:00"}]}""")
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        StubServer.post("/api/times/join/save_or_update", """{"userId":$me,"dateMark":"$today","times":21}""")
        val anchor = app.getSharedPreferences("ANCHOR_HELPER", Context.MODE_PRIVATE)
        val vip = app.getSharedPreferences("USER_VIP_HELPER", Context.MODE_PRIVATE)
        val requests = { Regex("\"requests\":\\[(.*?)]").find(StubServer.get("/__stub/state"))!!.groupValues[1] }

        val activity = Screen.launchMain()
        assertTrue("times and config synced", Screen.settle(20_000) {
            anchor.getString("KEY_JOIN_TIMES", "")!!.contains("\"times\":21") && vip.getBoolean("KEY_OPEN_RECHARGE", false) })
        tap(activity.findViewById<View>(R.id.tab_chat))
        Screen.settle(1_000)
        val fm = activity.supportFragmentManager
        val add = { fm.fragments.filterIsInstance<AddFriendFragment>().firstOrNull { it.isVisible } }
        fun openRequest(phone: String) {
            tap(activity.findViewById<View>(R.id.friend_search))
            Screen.settle(1_000)
            fm.findFragmentByTag("SEARCH_FRIEND_FRAGMENT")!!.requireView().findViewById<EditText>(R.id.search_text).setText(phone)
            tap(fm.findFragmentByTag("SEARCH_FRIEND_FRAGMENT")!!.requireView().findViewById(R.id.search_friend_item))
            assertTrue("card", Screen.settle(10_000) { fm.findFragmentByTag("PERSONAL_FRAGMENT")?.isVisible == true })
            tap(fm.findFragmentByTag("PERSONAL_FRAGMENT")!!.requireView().findViewById(R.id.ask_add_friend))
            assertTrue("request screen", Screen.settle(5_000) { add() != null })
        }
        val send = { tap(add()!!.requireView().findViewById(R.id.send)); Screen.settle(1_000) }
        val shows = { text: String -> Screen.settle(3_000) { text in Screen.texts(activity) } }

        // Not to yourself
        openRequest("13900000801")
        send()
        assertTrue("self refused: ${Screen.texts(activity)}", shows(app.getString(R.string.add_oneself_friend)))
        repeat(3) { fm.popBackStack() }
        Screen.settle(1_000)

        // Not while my nickname is under review
        openRequest("13900000802")
        send()
        assertTrue("review refused: ${Screen.texts(activity)}", shows(app.getString(R.string.user_info_checking)))

        // The review passes (the app stores the user it fetches the same way); over quota the recharge page opens
        StubServer.post("/__stub/review", """{"userId":$me,"field":"nickname","approve":true}""")
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY",
            JsonParser.parseString(StubServer.get("/api/user/info?userId=$me")).asJsonObject["data"].toString()).commit()
        send()
        assertTrue("recharge page", Screen.settle(5_000) { fm.findFragmentByTag("MINE_PAY_FRAGMENT")?.isAdded == true })
        fm.popBackStack()
        Screen.settle(1_000)

        // Recharge closed (as the anchor config stores it): the over_quota toast
        vip.edit().putBoolean("KEY_OPEN_RECHARGE", false).commit()
        send()
        assertTrue("over quota: ${Screen.texts(activity)}", shows(app.getString(R.string.over_quota)))
        assertFalse("nothing sent", requests().contains("\"fromId\":$me"))

        // An unexpired VIP (as FetchUserVip stores it) still sends, and the day's count stays
        vip.edit().putString("KEY_VIP", """{"userId":$me,"vipTime":"2099-01-01 00:00:00","rechargeType":1}""").commit()
        send()
        assertTrue("VIP sends", Screen.settle(10_000) { requests().contains("\"fromId\":$me") })
        assertTrue(anchor.getString("KEY_JOIN_TIMES", "")!!.contains("\"times\":21"))
    }
}
