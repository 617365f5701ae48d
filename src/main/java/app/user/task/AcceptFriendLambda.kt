/*
 * Marks the stored friend record for one user id as accepted, saves that change, then has the view
 * model reload its friends.
 */
package app.user.task

class AcceptFriendLambda(
    private val viewModel: NewestFriendViewModel,
    private val friendUserId: Long,
) {

    fun run() {
        val newestFriendE = viewModel.newestFriendStorage.getByUserId(friendUserId)
        newestFriendE?.accept = true
        viewModel.newestFriendStorage.updateAccept(newestFriendE)
        viewModel.refreshFriends()
    }
}
