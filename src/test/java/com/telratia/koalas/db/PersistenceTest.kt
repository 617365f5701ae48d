package com.telratia.koalas.db

import android.app.Application
import android.os.Looper
import app.chat.ChatViewModel
import app.chat.SaveChatJob
import app.chat.chatHistoryTransaction
import app.util.ToastUtils
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.chat.ChatVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import com.telratia.koalas.entity.RechargeTypeEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Writes and reads back through the app's own calls on its local Room databases: a received chat
 * saved by SaveChatJob (list row and message in one ChatDetailDB transaction), then listed by
 * ChatViewModel.refreshChatList and loaded by chatHistoryTransaction; friends and recharge types
 * through the storages their view models hold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceTest {

    @Test
    fun savedChatIsListed() {
        // The databases are built with the context MonkApplication.onCreate sets.
        ToastUtils.context = RuntimeEnvironment.getApplication()
        val viewModel = ChatViewModel(RuntimeEnvironment.getApplication())
        val user = UserVo().apply { id = 7L }
        val first = ChatVo(user, Constants.TYPE_TEXT, "hello", Constants.LEFT).apply { id = 8L }
        val second = ChatVo(user, Constants.TYPE_TEXT, "again", Constants.LEFT).apply { id = 9L }

        runBlocking(Dispatchers.IO) {
            SaveChatJob(viewModel, first).run()
            SaveChatJob(viewModel, second).run()
            viewModel.refreshChatList()
            chatHistoryTransaction(viewModel, 7L, 20, 0)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val rows = viewModel.chatListLiveData.value!!
        assertEquals(listOf(7L), rows.map { it.user?.id })
        assertEquals("again", rows[0].content)
        assertEquals(2, rows[0].unreadNumber)
        @Suppress("UNCHECKED_CAST")
        val history = viewModel.statusLiveData.value as List<ChatVo>
        assertEquals(listOf("hello", "again"), history.map { it.message })

        runBlocking(Dispatchers.IO) {
            viewModel.friendStorage.insertAll(listOf(FriendE(7L, false, "{}"), FriendE(11L, true, "{}")))
            assertEquals(2, viewModel.friendStorage.count)
            assertEquals(listOf(11L), viewModel.friendStorage.getBlackAll().map { it.userId })

            // Recharge types live in AppDataBase (its hand-kept AppDataBase_Impl).
            val rechargeStorage = AppDataBase.INSTANCE.rechargeTypeStorage()
            rechargeStorage.clear()
            rechargeStorage.insertBatch(mutableListOf(RechargeTypeEntity(1, """{"id":1}""")))
            assertEquals(listOf(1), rechargeStorage.queryAll().map { it.id })
        }
    }
}
