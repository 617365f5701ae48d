package com.telratia.koalas.db

import android.app.Application
import androidx.room.withTransaction
import app.util.ToastUtils
import com.telratia.koalas.entity.ChatDetailE
import com.telratia.koalas.entity.ChatItemE
import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.entity.RechargeTypeEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Writes and reads back through the calls the app makes on its local Room databases: a chat saved
 * as SaveChatJob saves it (list row and message in one ChatDetailDB transaction), then listed as
 * ChatViewModel.refreshChatList and loadChatHistory list it; a friend and the recharge types too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceTest {

    @Test
    fun savedRowsAreReadBack() = runBlocking(Dispatchers.IO) {
        // The databases are built with the context MonkApplication.onCreate sets.
        ToastUtils.context = RuntimeEnvironment.getApplication()
        val chatDetailStorage = ChatDetailDB.INSTANCE.chatDetailEStorage()
        val chatItemStorage = ChatItemDB.INSTANCE.chatItemEStorage()
        val chat = """{"id":8,"message":"hello","user":{"id":7}}"""

        ChatDetailDB.INSTANCE.withTransaction {
            assertNull(chatItemStorage.getByUserId(7L))
            chatItemStorage.saveOrUpdate(ChatItemE(7L, chat, 1, false, 1000L))
            chatDetailStorage.saveOrUpdate(ChatDetailE(8L, 7L, chat))
        }
        // Saving the same chat id again (a new status) replaces the row.
        chatDetailStorage.saveOrUpdate(ChatDetailE(8L, 7L, chat.replace("hello", "hello!")))
        chatDetailStorage.saveOrUpdate(ChatDetailE(9L, 7L, chat))

        assertEquals(listOf(7L), chatItemStorage.getAll().map { it.userId })
        assertEquals(1, chatItemStorage.getByUserId(7L)?.unreadNumber)
        assertEquals(2, chatDetailStorage.getCountByUserId(7L))
        assertEquals(listOf(8L, 9L), chatDetailStorage.getLimitByUserId(7L, 20, 0).map { it.chatId })
        assertEquals(true, chatDetailStorage.getLimitByUserId(7L, 1, 0)[0].content?.contains("hello!"))
        assertEquals(9L, chatDetailStorage.getLastByUserId(7L)?.chatId)
        // A blacklisted user's row leaves the chat list.
        chatItemStorage.saveOrUpdate(chatItemStorage.getByUserId(7L)!!.apply { black = true })
        assertEquals(0, chatItemStorage.getAll().size)

        val friendStorage = FriendDB.INSTANCE.friendEStorage()
        friendStorage.insertAll(listOf(FriendE(7L, false, "{}"), FriendE(11L, false, "{}")))
        friendStorage.update(friendE = FriendE(11L, true, "{}"))
        assertEquals(2, friendStorage.count)
        assertEquals(listOf(11L), friendStorage.getBlackAll().map { it.userId })
        assertEquals(listOf(7L), friendStorage.friendAll.map { it.userId })

        // Recharge types live in AppDataBase (its hand-kept AppDataBase_Impl).
        val rechargeStorage = AppDataBase.INSTANCE.rechargeTypeStorage()
        rechargeStorage.clear()
        rechargeStorage.insertBatch(mutableListOf(RechargeTypeEntity(1, """{"id":1}""")))
        assertEquals(listOf(1), rechargeStorage.queryAll().map { it.id })
    }
}
