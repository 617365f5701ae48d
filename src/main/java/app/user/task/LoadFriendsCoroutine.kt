/*
 * Reads every stored friend record, parses each JSON content back into a UserFriendVo and posts
 * the list to newFriendsLiveData.
 */
package app.user.task

import app.util.JsonUtils
import com.telratia.koalas.bean.user.UserFriendVo

internal fun FriendViewModel.loadFriendsCoroutine() {
    val rs: MutableList<UserFriendVo> =
        friendStorage
            .friendAll
            .map { JsonUtils.fromJson(it.content, UserFriendVo::class.java) }
            .toMutableList()
    newFriendsLiveData.postValue(rs)
}
