package app.chat

import androidx.room.withTransaction
import com.telratia.koalas.db.ChatDetailDB

/**
 * Loads a page of chat history inside a database transaction.
 */
suspend fun chatHistoryTransaction(viewModel: ChatViewModel, userId:Long?,offset:Int,limit:Int){
    // The history query and its LiveData post both run inside one Room transaction.
    ChatDetailDB.INSTANCE.withTransaction{
        loadChatHistory(viewModel,userId,offset,limit)
    }
}
