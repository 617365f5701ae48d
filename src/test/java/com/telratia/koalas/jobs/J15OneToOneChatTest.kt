package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.chat.ChatViewModel
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J15: two users chat; text with an emoji goes out over the socket with its ack and is stored; the other's reply comes in live. */
@RunWith(RobolectricTestRunner::class)
class J15OneToOneChatTest {

    @Test fun textAndEmojiGoOutAndAReplyComesIn() {
        StubServer.start()
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000701", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000702","nickname":"小紫","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        Peer(other).connect("chat_android").use { peer ->
            peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"第一句","type":3}""")

            val activity = Screen.launchMain()
            Screen.settle(3_000)
            tap(activity.findViewById<View>(R.id.tab_chat))
            val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
            val listed = Screen.settle(10_000) { "第一句" in Screen.texts(activity) }
            assertTrue("row: ${Screen.texts(activity)}", listed)
            tap(rows()!!.rowWith("小紫")!!)
            val detail = { activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment }
            assertTrue("chat opens", Screen.settle(5_000) { detail()?.isVisible == true && "第一句" in Screen.texts(activity) })
            val view = detail()!!.requireView()

            view.findViewById<EditText>(R.id.chat_edit).setText("你好")
            tap(view.findViewById(R.id.emoji_expression))
            val emojis = view.findViewById<RecyclerView>(R.id.emoji_box)
            Screen.settle(1_000)
            tap(emojis.getChildAt(0))
            val typed = view.findViewById<EditText>(R.id.chat_edit).text.toString()
            assertTrue("emoji appended: $typed", typed.length > 2 && typed.startsWith("你好"))
            tap(view.findViewById(R.id.send_message))
            assertTrue("peer got it", Screen.settle(10_000) { peer.received.any { it.first == "chat_android" && typed in it.second } })

            peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"收到啦","type":3}""")
            assertTrue("reply shows: ${Screen.texts(activity)}", Screen.settle(10_000) { "收到啦" in Screen.texts(activity) && typed in Screen.texts(activity) })
            val model = androidx.lifecycle.ViewModelProvider(activity)[ChatViewModel::class.java]
            assertTrue("stored", runBlocking(Dispatchers.IO) { model.chatDetailStorage.getCountByUserId(other) } == 3)
        }
    }
}
