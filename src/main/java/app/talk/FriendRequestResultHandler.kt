/*
 * Handles the result of a request made from InformationFragment. On success it starts IO-thread
 * jobs in two view models to delete chat and friend data for the fragment's current friend, posts
 * a TomoVo for that user id with both flags false, evicts the cached portrait and leaves for the
 * main activity. On failure it shows a toast that tells a network failure apart from any other
 * failure. The fragment's loading dialog is closed in both cases.
 */
package app.talk

import androidx.lifecycle.viewModelScope

import com.telratia.koalas.R
import com.telratia.koalas.api.Constants
import com.telratia.koalas.bean.RV
import com.telratia.koalas.bean.common.TomoVo
import com.telratia.koalas.bean.user.UserVo

import app.chat.DeleteUserChatJob
import app.imagecache.CacheViewModel
import app.user.task.DeleteFriendLambda
import app.util.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendRequestResultHandler(
    private val fragment: InformationFragment,
    private val user: UserVo?,
) : (RV<*>) -> Unit {
    override fun invoke(result: RV<*>) {
        if (result.status) {
            val chatModelRef = fragment.userViewModel
            if (chatModelRef != null) {
                val user = fragment.friend?.user
                // Launched in the view model's scope, so the job's lifetime follows the view model
                // rather than the fragment that is about to close.
                chatModelRef.viewModelScope.launch(Dispatchers.IO) { DeleteUserChatJob(chatModelRef, user).run() }
            }
            val newestVm = fragment.sharedViewModel
            if (newestVm != null) {
                val user = fragment.friend?.user
                newestVm.viewModelScope.launch(Dispatchers.IO) { DeleteFriendLambda(newestVm, user).run() }
            }
            val tomoVm = fragment.blackListViewModel
            tomoVm?.postTomo(TomoVo(fragment.friend?.user?.id,false,false))
            // The cache key is the MD5 hex of MEDIUM_URL joined with the avatar; a null avatar is
            // joined as the text "null".
            fragment.cacheViewModel?.portraitCache?.remove(
                CacheViewModel.md5Hex(
                    Constants.MEDIUM_URL + fragment.friend?.user?.avatar
                )
            )
            fragment.returnToMainActivity()
            fragment.returnToMainActivity()
        } else {
            // Only NETWORK_FAIL gets the network message; every other failure code shows the
            // delete warning.
            if (result.code == Constants.NETWORK_FAIL) {
                ToastUtils.showToast(fragment.requireActivity(), R.string.network_fail)
            } else {
                ToastUtils.showToast(fragment.requireActivity(), R.string.delete_warn)
            }
        }
        // Runs on both branches, so the loading dialog closes whether the request succeeded or
        // not.
        fragment.loadingDialog.dismiss()
    }
}
