/*
 * Saves a newest-friend record, keyed by its user's id and holding the whole object as Gson JSON,
 * then asks the view model to refresh its friends.
 */
package app.user.task

import com.telratia.koalas.bean.mine.NewestFriendVo
import com.telratia.koalas.entity.NewestFriendE
import app.util.JsonUtils

class SaveNewestFriendCoroutine(
    private val repository: NewestFriendViewModel,
    private val newestFriend: NewestFriendVo?
) {
    suspend operator fun invoke() {
        // The row is inserted before refreshFriends runs, so the refresh can read it. A null
        // friend or user gives a null id.
        repository.newestFriendStorage.insert(
            NewestFriendE(
                newestFriend?.user?.id,
                JsonUtils.gson.toJson(newestFriend)
            )
        )
        repository.refreshFriends()
    }
}
