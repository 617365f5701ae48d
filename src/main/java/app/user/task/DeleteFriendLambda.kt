/*
 * Deletes the stored friend record for the given user's id, then has the view model reload its
 * friends.
 */
package app.user.task

import com.telratia.koalas.bean.user.UserVo

class DeleteFriendLambda(
    private val viewModel: NewestFriendViewModel,
    private val userVo: UserVo?
) {

    fun run() {
        viewModel.newestFriendStorage.deleteByUserId(userVo?.id)
        viewModel.refreshFriends()
    }
}
