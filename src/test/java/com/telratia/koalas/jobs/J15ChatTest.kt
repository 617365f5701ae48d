/*
 * Exercises a live two-way chat while both users are online. An incoming message creates the
 * conversation row, and the detail screen is opened from it. A text with an emoji appended is
 * sent, seen by the peer and stored locally with status 1. A live reply then appears, and one
 * gallery image is sent with an uploaded url and opens in PhotoDialog. The steps share the detail
 * view and the stored lambda, which reads the local message table. The final count of 4 relies on
 * every earlier step having stored exactly one message.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.talk.PhotoDialog
import app.util.ToastUtils
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.db.ChatDetailDB
import com.telratia.koalas.support.Gallery
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.SmsLogin
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.clickable
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J15: two users chat while both are online. The other's message comes in live and lists the chat; text with an emoji
 * goes out over the socket, is acked and stored as sent; the other's reply shows; a gallery image is uploaded, goes
 * out with its url and opens in the photo viewer.
 */
@RunWith(RobolectricTestRunner::class)
class J15ChatTest {

    @Test fun textEmojiAndImageGoOutAndMessagesComeIn() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000701", "我")).asJsonObject["id"].asLong
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000702","nickname":"小紫","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // The media grid below expects exactly one item after this call.
        Gallery.add(1)
        // Grants the media-read permissions checked on newer API levels, so the album opens
        // without a prompt.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
        // Reads up to 50 stored messages for the other user from offset 0, as raw content strings,
        // with null content turned into "".
        val stored = { runBlocking(Dispatchers.IO) { ChatDetailDB.INSTANCE.chatDetailEStorage().getLimitByUserId(other, 50, 0).map { it.content ?: "" } } }

        Peer(other).connect("chat_android").use { peer ->
            val activity = Screen.launchMain()
            // Live delivery relies on the app being connected before the peer emits.
            assertTrue("online", Screen.settle(20_000) { ToastUtils.socket.connected() })
            peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"第一句","type":3}""")
            tap(activity.findViewById<View>(R.id.tab_chat))
            val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
            assertTrue("row: ${Screen.texts(activity)}", Screen.settle(10_000) { rows()?.rowWith("小紫") != null && "第一句" in Screen.texts(activity) })
            tap(rows()!!.rowWith("小紫")!!)
            val detail = { activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment }
            assertTrue("chat opens", Screen.settle(5_000) { detail()?.isVisible == true && "第一句" in Screen.texts(activity) })
            val view = detail()!!.requireView()

            // Text with an emoji: out over the socket, acked, stored as sent (status 1)
            view.findViewById<EditText>(R.id.chat_edit).setText("你好")
            tap(view.findViewById(R.id.emoji_expression))
            // The condition is always false, so this only idles the looper for 1 s while the emoji
            // panel lays out.
            SmsLogin.await(1_000) { false }
            // Taps the first emoji in the panel. Its exact character is not checked.
            tap(view.findViewById<RecyclerView>(R.id.emoji_box).getChildAt(0))
            val typed = view.findViewById<EditText>(R.id.chat_edit).text.toString()
            // "你好" is 2 chars, so a longer text starting with it shows the emoji was appended
            // rather than replacing the text.
            assertTrue("emoji appended: $typed", typed.length > 2 && typed.startsWith("你好"))
            tap(view.findViewById(R.id.send_message))
            // peer.received holds (event, payload) pairs, and the typed text must appear inside a
            // chat_android payload.
            assertTrue("peer got it", Screen.settle(10_000) { peer.received.any { it.first == "chat_android" && typed in it.second } })
            // The status field sits inside the stored JSON content, so a substring match on
            // "status":1 is enough here.
            assertTrue("stored as sent", Screen.settle(10_000) { stored().any { typed in it && "\"status\":1" in it } })

            // The other's reply comes in live and shows in the open chat
            peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"收到啦","type":3}""")
            assertTrue("reply shows: ${Screen.texts(activity)}", Screen.settle(10_000) { "收到啦" in Screen.texts(activity) })

            // An image from the gallery: uploaded, sent with its url, opened in the viewer
            tap(view.findViewById(R.id.photo_album))
            val grid = view.findViewById<RecyclerView>(R.id.media_box)
            // The grid is measured and laid out at 1080x800 on each poll so the RecyclerView
            // creates its cell.
            assertTrue("gallery shows", SmsLogin.await { grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); grid.layout(0, 0, 1080, 800); grid.childCount == 1 })
            // clickable finds the clickable view inside the cell, since the cell's root may not be
            // the target.
            tap(clickable(grid.getChildAt(0))!!)
            // A payload carrying a "url" key marks the image message, as opposed to the earlier
            // text.
            assertTrue("peer got the image", Screen.settle(15_000) { peer.received.any { it.first == "chat_android" && "\"url\":\"" in it.second } })
            val list = view.findViewById<RecyclerView>(R.id.chat_list)
            // Scans the visible chat rows and returns the first one's image view, or null while
            // none is bound.
            val image = { (0 until list.childCount).map { list.getChildAt(it).findViewById<View?>(R.id.image) }.firstOrNull { it != null } }
            assertTrue("image in the chat", SmsLogin.await { image() != null })
            tap(image()!!)
            assertTrue("viewer opens", SmsLogin.await(5_000) {
                activity.supportFragmentManager.fragments.filterIsInstance<PhotoDialog>().any { it.dialog?.isShowing == true } })
            // 4 messages: the first incoming line, the sent text, the reply and the image.
            assertTrue("all stored", stored().size == 4)
        }
    }
}
