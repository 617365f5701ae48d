package app.chat

import com.telratia.koalas.bean.chat.ChatVo
import app.util.JsonUtils
import java.util.LinkedList

/**
 * Reads stored chat details for a user, parses their JSON content and posts the list.
 */
fun loadChatHistory(viewModel: ChatViewModel,userId: Long?,offset: Int,limit: Int){
    val storage = viewModel.chatDetailStorage
    val detailLs = storage.getLimitByUserId(userId, offset, limit)
    // Each row's content must be ChatVo JSON, and a null parse result makes the cast throw.
    val resultLs = detailLs.map { JsonUtils.fromJson(it.content, ChatVo::class.java) as ChatVo }
    val lastLs = LinkedList(resultLs)
    // postValue allows calls from a background thread.
    viewModel.statusLiveData.postValue(lastLs)
}
