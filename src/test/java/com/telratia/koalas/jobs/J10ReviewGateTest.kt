/*
 * Checks that a user whose nickname change is still under review can neither like a talk nor send
 * a comment. The user is seeded on the stub server, read back through /api/user/look and written
 * into preferences before the feed launches. A like tap and a comment send are then each checked
 * against the stub's stored state and the hints on screen.
 */
package com.telratia.koalas.jobs

import android.content.Context
import android.widget.EditText
import app.talk.DiscussFragment
import com.google.gson.JsonParser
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

/** J9/J10's review gate (UserInfoChecker): while my new nickname is under review I can neither like a talk nor send a comment. */
@RunWith(RobolectricTestRunner::class)
class J10ReviewGateTest {

    @Test fun nicknameUnderReviewBlocksLikeAndComment() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        StubServer.post("/__stub/seed", """{"users":[{"loginName":"13900001011","nickname":"看客","gender":1,"birthday":"1996-03-04 00:00:00",
            "nicknameType":1,"nicknameCheck":1,"planNickname":"新名字"}]}""")
        // Only the reply's "data" object is kept, as JSON text, and it becomes the user record
        // stored in preferences.
        val user = JsonParser.parseString(StubServer.post("/api/user/look", """{"loginName":"13900001011"}""")).asJsonObject["data"].toString()
        // commit() writes synchronously, so the record is in place before Talks.launch starts the
        // activity.
        app.getSharedPreferences("USER_HELPER", Context.MODE_PRIVATE).edit().putString("USER_KEY", user).commit()
        val talk = Talks.talk(Talks.woman("13900001012", "小花"), "今天好热")

        val activity = Talks.launch()
        val row = Talks.feed(activity, "今天好热").rowWith("今天好热")!!
        tap(row.findViewById(R.id.praise_region))
        assertTrue(SmsLogin.await { Screen.texts(activity).contains("正在校验用户信息…") })
        // The talk's praise list on the stub is still empty, so the blocked like sent nothing.
        assertEquals(0, Talks.state("talks", talk)!!["praise"].asJsonArray.size())

        tap(row.findViewById(R.id.comment_region))
        assertTrue(SmsLogin.await { activity.supportFragmentManager.findFragmentByTag("DISCUSS_FRAGMENT")?.isResumed == true })
        val discuss = activity.supportFragmentManager.findFragmentByTag("DISCUSS_FRAGMENT") as DiscussFragment
        discuss.requireView().findViewById<EditText>(R.id.discuss).setText("好热啊")
        tap(discuss.requireView().findViewById(R.id.send_message))
        // The block always returns false, so this waits out the full 2,000 and calls Talks.fix on
        // every check; comments are counted only after that.
        SmsLogin.await(2_000) { Talks.fix(activity); false }
        assertEquals(0, Talks.all("comments").size)
        assertTrue(discuss.mHintDialog!!.dialog?.isShowing == true)
    }
}
