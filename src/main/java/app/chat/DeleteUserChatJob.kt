/*
 * Deletes every stored chat item and chat detail for one user inside a single Room transaction,
 * then removes that user's row from the in-memory chat list and posts the list again.
 */
package app.chat

import androidx.room.withTransaction
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.db.ChatDetailDB

class DeleteUserChatJob(
    private val viewModel: ChatViewModel,
    private val user: UserVo?,
) {
    suspend fun run() {
        ChatDetailDB.INSTANCE.withTransaction {
            viewModel.chatItemStorage.deleteByUserId(user?.id)
            viewModel.chatDetailStorage.deleteByUserId(user?.id)
            val rows = viewModel.chatListLiveData.value
            // Only the first row with a matching user id is removed; if none matches, the list is
            // left unchanged.
            val row = rows?.firstOrNull { it.user?.id == user?.id }
            rows?.remove(row)
            viewModel.chatListLiveData.postValue(rows)
        }
    }
}
