/*
 * Checks that chat history is paged from the newest message backwards. With both sides online, the
 * other user sends 45 messages labelled m01 to m45. Opening the chat must show exactly the newest
 * 20 (m26–m45). Scrolling to the top must add the 20 just older (m06–m25) in front of them, with
 * no repeats and no gaps. The test reads the detail adapter's message list directly, so it
 * compares order as well as content.
 */
package com.telratia.koalas.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.util.ToastUtils
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J15: a chat with more history than two pages opens on its newest 20 messages; scrolling to the top loads the
 * 20 just older, each once.
 */
@RunWith(RobolectricTestRunner::class)
class J15ChatHistoryPagesTest {

    @Test fun scrollingUpLoadsTheNextOlderPage() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000711", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000712","nickname":"小青"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong

        // The peer connects and listens on chat_android before the app launches, so it is online
        // when the app comes up.
        Peer(other).connect("chat_android").use { peer ->
            val activity = Screen.launchMain()
            // Live delivery needs the app's socket to be connected before the peer emits.
            assertTrue("online", Screen.settle(20_000) { ToastUtils.socket.connected() })
            // %02d pads to two digits, giving m01…m45 as labels that the lists below compare
            // exactly.
            for (i in 1..45) peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"m%02d","type":3}""".format(i))
            tap(activity.findViewById<View>(R.id.tab_chat))
            val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
            // Seeing m45 as the row preview confirms the last of the 45 messages has arrived.
            assertTrue("row", Screen.settle(10_000) { rows()?.rowWith("小青") != null && "m45" in Screen.texts(activity) })
            tap(rows()!!.rowWith("小青")!!)
            val detail = { activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment }
            // Maps each adapter item, cast to ChatVo, to its message text. Before the detail
            // screen exists it returns an empty list.
            val shown = { detail()?.chatAdapter?.messages?.map { (it as ChatVo).message } ?: emptyList() }
            // 26..45 is the newest 20 messages, in ascending order.
            assertTrue("newest page: ${shown()}", Screen.settle(10_000) { shown() == (26..45).map { "m%02d".format(it) } })

            // Scrolling to position 0 reaches the top of the loaded page, which triggers the load
            // of the older page.
            detail()!!.requireView().findViewById<RecyclerView>(R.id.chat_list).smoothScrollToPosition(0)
            // The await result is ignored and only bounds the wait. The exact assertion that
            // follows judges the outcome.
            SmsLogin.await(5_000) { shown().size >= 40 }
            // 6..45 is 40 items. A page loaded twice would make the list longer, and a skipped
            // page would break the order, so either fails this equality.
            assertEquals((6..45).map { "m%02d".format(it) }, shown())
        }
    }
}
