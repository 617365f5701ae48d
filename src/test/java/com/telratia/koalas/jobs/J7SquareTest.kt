package com.telratia.koalas.jobs

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.talk.AddFriendFragment
import com.google.gson.JsonParser
import com.telratia.koalas.MainActivity
import com.telratia.koalas.R
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.Square
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import com.telratia.koalas.support.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J7: the square lists the newest posts of girls (the default filter) in the user's city; a row opens her page, the friend request or the chat. */
@RunWith(RobolectricTestRunner::class)
class J7SquareTest {

    @Test fun squareListsPostsForPlaceAndGenderAndOpensPageFriendAndChat() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000701", "看广场")).asJsonObject["id"].asLong
        seed(me)

        val activity = Square.open()
        val list = { activity.findViewById<RecyclerView>(R.id.recommend_recycler) }
        assertTrue(SmsLogin.await { list()?.adapter?.itemCount == 2 })
        Square.rows(list())
        assertNull(list().rowWith("男生的动态"))            // a boy's post: the filter is girls
        assertNull(list().rowWith("上海的动态"))            // another city
        val lan = list().rowWith("新开的咖啡店")!!
        val hong = list().rowWith("周末去爬山")!!
        assertEquals(View.GONE, hong.findViewById<View>(R.id.add_friend).visibility)   // a friend: chat instead of a request
        assertEquals(View.GONE, lan.findViewById<View>(R.id.friend).visibility)

        // Her page (the code's PersonalDynamicFragment) with her post, then back; the request screen; the chat with 小红
        open(activity, lan.findViewById(R.id.head), "PERSONAL_DYNAMIC_FRAGMENT") { texts(it.requireView()).contains("新开的咖啡店") }
        open(activity, lan.findViewById(R.id.add_friend), "ADD_FRIEND_FRAGMENT") { (it as AddFriendFragment).targetUser?.nickname == "小兰" }
        open(activity, hong.findViewById(R.id.friend), "CHAT_DETAIL_FRAGMENT") { texts(it.requireView()).contains("小红") }

        // The gender switch: the square asks for a fix again and lists the boys' posts
        assertTrue(tap(activity.findViewById(R.id.gender_option)))
        Square.fix(116.4425, 39.9292)
        assertTrue(SmsLogin.await { list().adapter?.itemCount == 1 && Square.rows(list()).rowWith("男生的动态") != null })
    }

    /** Taps [view], waits for the screen [tag] to be up and [shows] what it should, then goes back. */
    private fun open(activity: MainActivity, view: View, tag: String, shows: (Fragment) -> Boolean) {
        val fm = activity.supportFragmentManager
        assertTrue(tap(view))
        assertTrue(tag, SmsLogin.await { fm.findFragmentByTag(tag)?.isResumed == true })
        assertTrue("$tag: ${Screen.texts(activity)}", SmsLogin.await { shows(fm.findFragmentByTag(tag)!!) })
        fm.popBackStack()
        SmsLogin.await { fm.findFragmentByTag(tag) == null }
    }

    /** 小红 (a friend) and 小兰 post in 北京 朝阳区, 小刚 (a boy) too, 小美 in 上海. Returns their user ids. */
    private fun seed(me: Long): List<Long> {
        val users = JsonParser.parseString(StubServer.post("/__stub/seed", """{"users":[
            {"loginName":"13900000702","nickname":"小红","gender":2,"birthday":"1998-01-02 00:00:00"},
            {"loginName":"13900000703","nickname":"小兰","gender":2,"birthday":"1999-01-02 00:00:00"},
            {"loginName":"13900000704","nickname":"小刚","gender":1,"birthday":"1997-01-02 00:00:00"},
            {"loginName":"13900000705","nickname":"小美","gender":2,"birthday":"1997-01-02 00:00:00"}]}""")).asJsonObject["data"].asJsonObject["users"].asJsonArray.map { it.asLong }
        val bj = """"province":"北京市","city":"北京市","district":"朝阳区","lng":116.4551,"lat":39.9373"""
        StubServer.post("/__stub/seed", """{"friends":[[$me,${users[0]}]],"miniFeeds":[
            {"userId":${users[0]},"message":"周末去爬山","address":"三里屯太古里",$bj},
            {"userId":${users[1]},"message":"新开的咖啡店","address":"三里屯太古里",$bj},
            {"userId":${users[2]},"message":"男生的动态",$bj},
            {"userId":${users[3]},"message":"上海的动态","province":"上海市","city":"上海市","district":"黄浦区","lng":121.4903,"lat":31.2397}]}""")
        return users
    }
}
