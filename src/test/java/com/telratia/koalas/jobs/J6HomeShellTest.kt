/*
 * Seeds a friend, stores the user's own account, and seeds their friendship and a VIP record
 * before launching home. A 20-second settle waits for every sign of the start-up sync in one
 * predicate: friend rows, employee id, city table, one-time flags, recharge types, cached VIP and
 * a connected socket. Each bottom tab is then clicked in turn, and exactly its fragment must be
 * the visible child of the home fragment. Last, a second socket logs in as the friend and emits a
 * chat, and the chat table must gain an unread row for that friend.
 */
package com.telratia.koalas.jobs

import android.content.Context
import app.util.ToastUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.telratia.koalas.R
import com.telratia.koalas.db.AppDataBase
import com.telratia.koalas.db.ChatItemDB
import com.telratia.koalas.db.CityFinderDB
import com.telratia.koalas.db.FriendDB
import com.telratia.koalas.support.Screen
import com.telratia.koalas.support.StubServer
import io.socket.client.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J6: the home shell's tabs switch, the start-up sync fills the local tables, the socket connects and an incoming chat is saved. */
@RunWith(RobolectricTestRunner::class)
class J6HomeShellTest {
    @Test fun homeSyncsTheLocalTablesAndReceivesAChat() {
        // start returns the server's base URL, which the friend's socket connects to later.
        val url = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val friendId = JsonParser.parseString(StubServer.post("/__stub/seed",
            """{"users":[{"loginName":"13900000062","nickname":"友","gender":2,"birthday":"1997-01-01 00:00:00"}]}"""))
            .asJsonObject["data"].asJsonObject["users"].asJsonArray[0].asLong
        val me = JsonParser.parseString(StubServer.storeUser(app, "13900000061", "六号")).asJsonObject["id"].asLong
        // friends takes id pairs; the VIP's rechargeType 2 is what the cached VIP must report
        // below.
        StubServer.post("/__stub/seed", """{"friends":[[$me,$friendId]],"vips":[{"userId":$me,"vipTime":"2099-01-01 00:00:00","rechargeType":2}]}""")

        val activity = Screen.launchMain()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)!!
        val data = app.getSharedPreferences("DATA_HELPER", Context.MODE_PRIVATE)
        val once = app.getSharedPreferences("ONLY_RUN_HELPER", Context.MODE_PRIVATE)
        val friends = FriendDB.INSTANCE.friendEStorage()
        // Each poll runs the storage reads on the IO dispatcher and blocks until they finish, so
        // the predicate returns a plain boolean.
        assertTrue("sync done", Screen.settle(20_000) { runBlocking(Dispatchers.IO) {
            // EMPLOYEE_ID_KEY must be non-zero, and that id must also exist as a friend row.
            friends.getByUserId(friendId) != null && data.getLong("EMPLOYEE_ID_KEY", 0L) != 0L &&
                friends.getByUserId(data.getLong("EMPLOYEE_ID_KEY", 0L)) != null &&
                CityFinderDB.INSTANCE.cityFinderEStorage().count > 0 &&
                once.getBoolean("USER_CODE_KEY", false) && once.getBoolean("JOIN_TIMES_KEY", false) &&
                once.getBoolean("LOCATION_TIMES_KEY", false) && once.getBoolean("DISTRICTS_KEY", false) &&
                AppDataBase.INSTANCE.rechargeTypeStorage().queryAll().isNotEmpty() &&
                ToastUtils.getCachedVip(app)?.rechargeType == 2 && ToastUtils.socket.connected()
        } })

        // Each pair holds a tab id and the simple class name of the one child fragment expected
        // visible after clicking it.
        for ((tab, cls) in listOf(R.id.tab_find to "FindFragment", R.id.tab_chat to "ChatTabFragment",
                R.id.tab_mine to "MineFragment", R.id.tab_square to "SquareTabFragment")) {
            tabs.findViewById<android.view.View>(tab).performClick()
            Screen.settle(300)
            val home = activity.supportFragmentManager.findFragmentByTag("MAIN_FRAGMENT")!!
            val shown = home.childFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }
            // Comparing whole lists also fails if a second child fragment is still visible.
            assertEquals(listOf(cls), shown)
        }

        // The friend writes; SocketEventListener saves the chat as an unread row.
        val other = IO.socket("$url/?token=$friendId", IO.Options().apply { transports = arrayOf("websocket") }).connect()
        try {
            assertTrue(Screen.settle(5_000) { other.connected() })
            // The message goes from the friend to this user, so the row is keyed by the friend's
            // id.
            other.emit("chat_android", """{"fromId":$friendId,"toId":$me,"message":"你好","type":3}""")
            val rows = ChatItemDB.INSTANCE.chatItemEStorage()
            // unreadNumber must be exactly 1 after the single message.
            assertTrue("chat saved", Screen.settle(10_000) { runBlocking(Dispatchers.IO) { rows.getByUserId(friendId)?.unreadNumber == 1 } })
        } finally { other.disconnect() }
    }
}
