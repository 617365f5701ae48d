/*
 * Checks the chat tab's conversation list for a chat that came in while the app was offline. The
 * other user sends two text messages over the socket before launch. The app is then expected to
 * list that user with the last message and an unread count of 2, and to open a detail screen
 * showing both messages. Finally the row is deleted through its long-press menu, and the test
 * checks that the row is gone and that both local tables hold nothing for that user.
 */
package com.telratia.koalas.jobs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ChatDetailFragment
import app.chat.ChatViewModel
import app.dialog.TabChatItemDialog
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.support.Peer
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import com.telratia.koalas.support.rowWith
import com.telratia.koalas.support.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J14: a chat that came in shows on the chat tab with its last message and unread count; it opens; it is deleted. */
@RunWith(RobolectricTestRunner::class)
class J14ConversationListTest {

    @Test fun receivedChatIsListedOpensAndIsDeleted() {
        StubServer.start()
        // The stored user is the logged-in side, and its id becomes the toId of the messages.
        val me = JsonParser.parseString(StubServer.storeUser(RuntimeEnvironment.getApplication(), "13900000101", "我")).asJsonObject["id"].asLong
        // The seed endpoint answers with data.users as an array of new ids. The single seeded
        // sender is element 0.
        val other = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000102","nickname":"小白","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        // Sent while the app is not connected: the server keeps it as unread for the app to ask for.
        Peer(other).connect().use { peer ->
            assertTrue(peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"你好呀","type":3}""").contains("\"flag\":true"))
            // Each emit returns the server's ack, and "flag":true confirms it was accepted. use
            // closes the peer before launch, so the messages arrive while nobody is online.
            assertTrue(peer.emit("chat_android", """{"fromId":$other,"toId":$me,"message":"在吗","type":3}""").contains("\"flag\":true"))
        }

        val activity = Screen.launchMain()
        // Gives startup 2 s to connect and fetch the unread messages before the tab is opened.
        Screen.settle(2_000)
        tap(activity.findViewById<View>(R.id.tab_chat))
        val rows = { activity.findViewById<RecyclerView>(R.id.chat_rows) }
        // Allows up to 15 s for the row to appear with "在吗", the later of the two messages, as its
        // preview.
        val listed = Screen.settle(15_000) { rows()?.rowWith("小白")?.let { "在吗" in Screen.texts(activity) } == true }
        assertTrue("row shows: ${Screen.texts(activity)}", listed)
        val row = rows()!!.rowWith("小白")!!
        assertEquals("小白", row.findViewById<TextView>(R.id.nick_name).text.toString())
        // "2" matches the two messages emitted above.
        assertEquals("2", row.findViewById<TextView>(R.id.unread_number).text.toString())

        tap(row)
        assertTrue("detail shows both: ${Screen.texts(activity)}", Screen.settle(5_000) {
            (activity.supportFragmentManager.findFragmentByTag("CHAT_DETAIL_FRAGMENT") as? ChatDetailFragment)?.isVisible == true &&
                Screen.texts(activity).containsAll(listOf("你好呀", "在吗")) })
        // Pops the detail screen so the list is showing again for the long press.
        activity.supportFragmentManager.popBackStack()
        Screen.settle(1_000)

        rows()!!.rowWith("小白")!!.performLongClick()
        Screen.settle(1_000)
        val home = activity.supportFragmentManager.findFragmentByTag("MAIN_FRAGMENT")!!
        // The long press adds TabChatItemDialog to MAIN_FRAGMENT's child manager, and single()
        // fails unless exactly one is present.
        val menu = home.childFragmentManager.fragments.filterIsInstance<TabChatItemDialog>().single()
        tap(menu.dialog!!.findViewById<View>(R.id.delete_chat_record))
        // Fetched from the activity's ViewModelStore, so this is the same ChatViewModel instance
        // the screens use.
        val model = androidx.lifecycle.ViewModelProvider(activity)[ChatViewModel::class.java]
        assertTrue("row gone", Screen.settle(5_000) { rows()!!.rowWith("小白") == null })
        // The storage calls run on the IO dispatcher under runBlocking. A count of 0 and a null
        // chat item show that deleting cleared both the messages and the conversation entry.
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            assertEquals(0, model.chatDetailStorage.getCountByUserId(other))
            assertEquals(null, model.chatItemStorage.getByUserId(other))
        }
    }
}
