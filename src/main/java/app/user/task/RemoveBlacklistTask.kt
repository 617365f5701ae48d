/*
 * Removes a friend from the user's blacklist on the server and mirrors the change locally. On a
 * success code it rewrites the stored friend entry with black set to false, reloads the friend
 * list and the blacklist, and then reports success on the main thread. A failure code or an
 * exception is also reported on the main thread.
 */
package app.user.task

import app.talk.BlacklistRemoveHandler
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.user.param.DBlackParam
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.JsonUtils

class RemoveBlacklistTask(private val friendRepository: FriendViewModel ,
                          private val user: UserVo?, private val userFriend: UserFriendVo?,
                          private val callback: BlacklistRemoveHandler) {
    suspend operator fun invoke() {
        //发参数到服务器
        try {
            // Null ids are passed through unchanged when user or userFriend is null.
            val param = DBlackParam(user?.id, userFriend?.user?.id)
            val result = friendRepository.friendService.removeBlacklist(param)
            if (result.code == Constants.SUCCESS) {
                //成功
                //修改原来节点
                val friendVo = UserFriendVo(userFriend?.user , false)
                // The row is keyed by the friend's user id and stores the whole UserFriendVo as
                // JSON next to the black flag.
                val key = friendVo.user?.id
                val black = friendVo.black
                val friendData = JsonUtils.gson.toJson(friendVo)
                friendRepository.friendStorage
                    .update(friendE = FriendE(key, black, friendData))
                //刷新列表
                friendRepository.refresh()
                // Both reloads run only after the local row has been updated.
                friendRepository.loadBlackList()
                withContext(Dispatchers.Main) {
                    postSuccessCoroutine(callback)
                }
            } else {
                withContext(Dispatchers.Main) {
                    postFailCoroutine(callback)
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Exceptions become an RV through ExceptionNotifier, so the handler is invoked as
                // an (RV<Any?>) -> Unit callback.
                ExceptionNotifier(e, callback)()
            }
        }
    }
}
