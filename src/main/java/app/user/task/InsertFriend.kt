/*
 * Stores a user as a new, not blacklisted friend record whose content is the friend value's JSON,
 * then posts that value to the view model's messages live data.
 */
package app.user.task

import app.util.JsonUtils
import com.telratia.koalas.bean.user.UserFriendVo
import com.telratia.koalas.bean.user.UserVo
import com.telratia.koalas.entity.FriendE

internal class InsertFriend(
    private val user: UserVo,
    private val viewModel: FriendViewModel
) {
    operator fun invoke() {
        val vo = UserFriendVo(user, false)
        val friend  = FriendE(vo.user?.id, vo.black, JsonUtils.gson.toJson(vo))
        viewModel.friendStorage.insert(friend)
        viewModel.messagesLiveData.postValue(vo)
    }
}
