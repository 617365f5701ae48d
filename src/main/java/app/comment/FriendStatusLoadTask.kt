/*
 * Looks up a user in local friend storage and posts a TomoVo marked as friend with the stored
 * block state; on a miss nothing is posted.
 */
package app.comment

import com.telratia.koalas.bean.common.TomoVo

class FriendStatusLoadTask(private val viewModel: FeedViewModel, private val userId: Long?) {
    fun load() {
        val friend = viewModel.friendStorage.getByUserId(userId)
        if (friend != null) {
            viewModel.friendLiveData.postValue(TomoVo(
                    friend.userId, true, friend.black))
        }
    }
}
